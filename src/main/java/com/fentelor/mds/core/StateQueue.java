/*
 * Unbounded FIFO whose dequeue returns null when empty instead of waiting, so WaveDrawThread
 * checks isEmpty and takes one element per pass.
 */
package com.fentelor.mds.core;

import java.util.concurrent.ConcurrentLinkedQueue;

public class StateQueue {
    
    private ConcurrentLinkedQueue queue;
    
    public StateQueue() {
        queue = new ConcurrentLinkedQueue();
    }

    public Object dequeue() {
        synchronized (queue) {
            if (queue.isEmpty()) {
                return null;
            }
            return queue.poll();
        }
    }
    
    public void enqueue(Object obj) {
        queue.add(obj);
    }
    
    public boolean isEmpty() {
        return queue.isEmpty();
    }
    
}

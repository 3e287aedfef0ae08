/*
 * Bounded blocking hand-off of FunctionUnit items: a producer calls putItem, which waits while the
 * queue is full, and a consumer calls takeItem, which waits until an item exists. peekValue reads
 * the type of the head item's first step without removing it, and returns 0 when the queue is
 * empty or that step is null. initQueue must run first, because queue stays null until then.
 */
package com.fentelor.mds.core;

import com.fentelor.mds.xml.function.Function;
import com.fentelor.mds.xml.function.FunctionBase;
import com.fentelor.mds.xml.function.FunctionUnit;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class FunctionQueue {
    private BlockingQueue queue;

    /**
     * If the waiting thread is interrupted, the stack trace is printed and null is returned.
     */
    public FunctionUnit takeItem() {
        FunctionUnit functionUnit = null;
        try {
            functionUnit = (FunctionUnit) queue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return functionUnit;
    }

    public void initQueue(int capacity) {
        queue = new LinkedBlockingQueue<FunctionUnit>(capacity);
    }

    public void putItem(FunctionUnit item) {
        try {
            queue.put(item);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public int size() {
        return queue.size();
    }
    public int peekValue(){
        FunctionUnit block = (FunctionUnit)queue.peek();
        if(block!=null){
            Function fi = block.getFirstStep();
            if(fi!=null){
                return ((FunctionBase)fi).getType();
            }
        }
        return 0;
    }
}

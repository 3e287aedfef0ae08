// Stand-in for xUtils 2 PriorityExecutor: a fixed-size thread pool whose queue runs higher Priority first,
// then in order of submission.
package com.lidroid.xutils.task;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class PriorityExecutor implements Executor {
    private final AtomicLong seq = new AtomicLong();
    private final ThreadPoolExecutor pool;

    public PriorityExecutor(int poolSize) {
        pool = new ThreadPoolExecutor(poolSize, poolSize, 1, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    public Thread newThread(Runnable r) { Thread t = new Thread(r, "PriorityExecutor"); t.setDaemon(true); return t; }
                });
        pool.allowCoreThreadTimeOut(true);
    }

    public void setPoolSize(int poolSize) {
        if (poolSize > pool.getMaximumPoolSize()) { pool.setMaximumPoolSize(poolSize); pool.setCorePoolSize(poolSize); }
        else { pool.setCorePoolSize(poolSize); pool.setMaximumPoolSize(poolSize); }
    }

    @Override
    public void execute(Runnable r) { execute(Priority.DEFAULT, r); }

    public void execute(Priority priority, Runnable r) {
        pool.execute(new Task(priority == null ? Priority.DEFAULT : priority, seq.getAndIncrement(), r));
    }

    private static final class Task implements Runnable, Comparable<Task> {
        final Priority priority; final long order; final Runnable r;
        Task(Priority priority, long order, Runnable r) { this.priority = priority; this.order = order; this.r = r; }
        public void run() { r.run(); }
        public int compareTo(Task o) {
            int c = priority.compareTo(o.priority);
            return c != 0 ? c : Long.compare(order, o.order);
        }
    }
}

/*
 * Lazily created singleton that wraps one ThreadPoolExecutor; callers submit Runnables through
 * execute.
 */
package com.fentelor.mds.core;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    // 核心线程数目
    private static int corePoolSize = 6;
    // 阻塞队列
    private BlockingQueue taskQueue = null;
    // 最大线程数目
    private static int maxPoolSize = 30;
    // 持续时间
    private static long keepAliveTime = 30;
    // 唯一实例
    private static ThreadPoolManager instance = null;

    private ThreadPoolExecutor executor = null;

    /**
     * While the 6 core threads are busy, up to 6 more tasks wait in the queue. Only then are extra
     * threads started, up to 30. A further task is rejected with RejectedExecutionException under
     * the default policy, and idle extra threads end after 30 seconds.
     */
    private ThreadPoolManager() {
        // 创建阻塞队列
        taskQueue = new ArrayBlockingQueue(corePoolSize);

        // 创建线程池
        executor = new ThreadPoolExecutor(corePoolSize,
                maxPoolSize,
                keepAliveTime,
                TimeUnit.SECONDS,
                taskQueue
        );
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void execute(Runnable r) {
        executor.execute(r);
    }

}

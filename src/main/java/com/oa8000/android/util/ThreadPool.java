/*
 * Each getThreadPool call builds a new fixed-size executor. execute queues the given tasks, which
 * run at most threadCount at a time. destroy stops new submissions and blocks until queued and
 * running tasks finish. If the waiting thread is interrupted, running tasks are interrupted too
 * and the thread's interrupt flag is restored.
 */
package com.oa8000.android.util;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 固定线程数的线程池：destroy 等所有任务结束后才返回
 */
public class ThreadPool {

    private final ExecutorService executor;

    private ThreadPool(int threadCount) {
        executor = Executors.newFixedThreadPool(threadCount);
    }

    public static ThreadPool getThreadPool(int threadCount) {
        return new ThreadPool(threadCount);
    }

    public void execute(List<Runnable> tasks) {
        for (Runnable task : tasks) {
            executor.execute(task);
        }
    }

    public void destroy() {
        executor.shutdown();
        try {
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}

/*
 * Runs background tasks on one static thread pool shared by the whole app; execute is the only
 * entry point.
 */
package com.pelrofen.zdao.util;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtils {

    /**
     * The core size is the CPU count. Because the queue is unbounded, tasks beyond the core
     * threads wait in the queue and the pool does not grow toward the maximum of 100.
     */
    private static ExecutorService sExecutor = new ThreadPoolExecutor(
            Runtime.getRuntime().availableProcessors(),
            100,
            60L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // Every pool thread gets the same name.
                    return new Thread(r, "ThreadPool Thread");
                }
            }, new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // A rejected task is logged with the active and total task counts and a stack trace,
            // then the exception reaches the caller of execute.
            LogUtil.error("ThreadPool", "threadCount" + executor.getActiveCount() + ", " + "taskCount: " + executor.getTaskCount());
            LogUtil.error("ThreadPool", Log.getStackTraceString(new Throwable()));
            throw new RejectedExecutionException("线程池炸了，队列爆满！");
        }
    });

    public static void execute(Runnable runnable) {
        // A null task returns quietly, whereas ThreadPoolExecutor.execute would throw
        // NullPointerException.
        if (runnable == null) {
            return;
        }

        sExecutor.execute(runnable);
    }
}

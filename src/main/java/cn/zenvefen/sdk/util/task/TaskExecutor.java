/*
 * Holds two process-wide pools that are built on first use: one for one-off tasks and one for
 * repeating tasks. Every submit method first calls ensureInit, which falls back to init(4, 10, 2)
 * when a pool is missing. An explicit init therefore only takes effect if it runs before the first
 * task, and later init calls change nothing.
 */
package cn.zenvefen.sdk.util.task;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SDK后台任务线程池：普通任务池和定时任务池
 */
public class TaskExecutor {

    private static ThreadPoolExecutor executor;
    private static ScheduledExecutorService scheduler;

    /**
     * 初始化线程池，已初始化时不再重建
     *
     * @param corePoolSize 常驻线程数
     * @param maxPoolSize 最大线程数
     * @param scheduledPoolSize 定时任务线程数
     */
    public static synchronized void init(int corePoolSize, int maxPoolSize, int scheduledPoolSize) {
        if (executor == null) {
            // 无界队列时只会用到常驻线程，因此常驻线程数取两者中较大者
            executor = new ThreadPoolExecutor(Math.max(corePoolSize, maxPoolSize), Math.max(corePoolSize, maxPoolSize),
                    60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            executor.allowCoreThreadTimeOut(true);
        }
        if (scheduler == null) {
            scheduler = new ScheduledThreadPoolExecutor(scheduledPoolSize);
        }
    }

    /**
     * This check takes no lock, but init rechecks each field under its lock, so a pool that
     * already exists is never rebuilt.
     */
    private static void ensureInit() {
        if (executor == null || scheduler == null) {
            init(4, 10, 2);
        }
    }

    public static void executeTask(Runnable task) {
        ensureInit();
        executor.execute(task);
    }

    public static <T> Future<T> submitTask(Callable<T> task) {
        ensureInit();
        return executor.submit(task);
    }

    /**
     * 按固定频率执行任务，间隔从上次开始执行算起（包含任务执行时间），单位毫秒
     */
    public static ScheduledFuture<?> scheduleTaskAtFixedRateIncludingTaskRunningTime(long delay, long interval, Runnable task) {
        ensureInit();
        // If a run takes longer than the interval, the next run starts late rather than
        // overlapping, and an exception thrown by the task stops all later runs.
        return scheduler.scheduleAtFixedRate(task, delay, interval, TimeUnit.MILLISECONDS);
    }
}

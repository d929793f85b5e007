/*
 * Static helpers for running work off the main thread or posting it onto the main thread. Both the
 * pool and the handler are created on first use by synchronized initializers, so concurrent first
 * calls build only one of each.
 */
package cn.alletia.nga.plugin.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * 处理器线程池
 **/
public class TaskExecutor {

    private static ExecutorService threadPool = null;

    private static ScheduledThreadPoolExecutor scheduledPool = null;

    private static Handler mainHandler = null;

    private static final Object poolLock = new Object();

    private static final BlockingQueue taskQueue = new LinkedBlockingQueue(10);

    private static final ThreadFactory threadFactory = new TaskThreadFactory();

    private static synchronized void initMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Runs on a fixed pool of 10 threads; newFixedThreadPool queues extra tasks without bound
     * until a thread frees up.
     */
    public static void execute(Runnable command) {
        initThreadPool();
        threadPool.execute(command);
    }

    private static synchronized void initThreadPool() {
        if (threadPool == null) {
            threadPool = Executors.newFixedThreadPool(10);
        }
    }

    /**
     * Always posts, so even a call from the main thread runs the task later rather than inline.
     */
    public static void runOnMainThread(Runnable r) {
        initMainHandler();
        mainHandler.post(r);
    }
}

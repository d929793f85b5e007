/*
 * Resolves a URL to the end of its redirect chain on a shared thread pool while the caller waits.
 * resolveUrl submits a RedirectTask and blocks until its result is ready.
 */
package cn.alletia.nga.plugin.core.util;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RedirectExecutor {
    private static RedirectExecutor instance;
    private LinkedBlockingQueue taskQueue;
    private ExecutorService executor;

    private RedirectExecutor() {
    }

    /**
     * Synchronized, so only one instance and one pool are ever created. The pool keeps 5 core
     * threads, and because its queue is unbounded, extra tasks wait in the queue instead of
     * growing the pool toward 10.
     */
    public static synchronized RedirectExecutor getInstance() {
        if (instance == null) {
            instance = new RedirectExecutor();
            instance.taskQueue = new LinkedBlockingQueue();
            instance.executor = new ThreadPoolExecutor(
                    5, 10, 180L, TimeUnit.SECONDS, instance.taskQueue);
        }
        return instance;
    }

    public String resolveUrl(String url) {
        Future<String> future = executor.submit(new RedirectTask(this, url));
        try {
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so the caller can still see it; both failure paths
            // return an empty string.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return "";
    }
}

/*
 * Names each new thread "TaskExecutor #n", where an atomic counter makes n count up from 1 for
 * each factory instance.
 */
package cn.alletia.nga.plugin.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCount = new AtomicInteger(0);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "TaskExecutor #" + threadCount.incrementAndGet());
    }
}

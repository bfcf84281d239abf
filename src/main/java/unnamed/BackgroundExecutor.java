/*
 * Keeps one lazily created, process-wide thread pool. getInstance builds it under a class lock
 * with double-checked locking on the volatile instance. release shuts the pool down with
 * shutdownNow and clears the instance, so the next getInstance makes a new pool. execute reads the
 * executor once and drops the task when it is null.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {
    public static volatile BackgroundExecutor instance;

    public BlockingQueue<Runnable> workQueue;
    public ExecutorService executor = null;

    public BackgroundExecutor() {
        workQueue = new LinkedBlockingQueue<>();
        int cpuNum = Runtime.getRuntime().availableProcessors();
        // Core size equals the processor count; with the unbounded queue, extra work waits in the
        // queue instead of adding threads.
        executor = new ThreadPoolExecutor(
            cpuNum, cpuNum * 2, 1,
            TimeUnit.SECONDS, workQueue,
            new ThreadPoolExecutor.AbortPolicy());
    }

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    public static void release() {
        if (instance == null) {
            return;
        }
        synchronized (BackgroundExecutor.class) {
            if (instance != null) {
                instance.executor.shutdownNow();
                instance.executor = null;
                instance = null;
            }
        }
    }

    public final void execute(Runnable runnable) {
        ExecutorService executor = this.executor;
        if (executor != null) {
            executor.execute(runnable);
        }
    }
}

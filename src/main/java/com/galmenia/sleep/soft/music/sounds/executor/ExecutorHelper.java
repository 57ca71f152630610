/*
 * Runs tasks on a thread pool that is built on first use and rebuilt whenever the previous one has
 * been shut down or terminated. execute and submit build or reuse the pool and hand over the task
 * while holding a lock on ExecutorHelper.class, and every instance shares that one lock. After
 * shutdown, the next execute or submit starts a fresh pool.
 */
package com.galmenia.sleep.soft.music.sounds.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorHelper {

    /**
     * volatile so the unlocked first check in ensureExecutor sees a pool that another thread has
     * published.
     */
    volatile ThreadPoolExecutor executor;
    private int corePoolSize;
    private int maximumPoolSize;

    public ExecutorHelper(int corePoolSize, int maximumPoolSize) {
        this.corePoolSize = corePoolSize;
        this.maximumPoolSize = maximumPoolSize;
    }

    private void ensureExecutor() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            synchronized (ExecutorHelper.class) {
                if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                    long keepAliveTime = 3000;
                    final TimeUnit unit = TimeUnit.MILLISECONDS;
                    // This queue has no capacity limit, so once corePoolSize threads are busy, new
                    // tasks wait here rather than starting threads up to maximumPoolSize.
                    final BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<>();
                    final ThreadFactory factory = Executors.defaultThreadFactory();
                    final RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();

                    executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, factory, handler);
                }
            }
        }
    }

    public void execute(Runnable runnable) {
        synchronized (ExecutorHelper.class) {
            ensureExecutor();
            executor.execute(runnable);
        }
    }

    public Future submit(Runnable runnable) {
        synchronized (ExecutorHelper.class) {
            ensureExecutor();
            return executor.submit(runnable);
        }
    }

    public void remove(Runnable runnable) {
        ensureExecutor();
        executor.remove(runnable);
    }

    public void shutdown() {
        synchronized (ExecutorHelper.class) {
            if (executor != null) {
                executor.shutdown();
            }
        }
    }
}

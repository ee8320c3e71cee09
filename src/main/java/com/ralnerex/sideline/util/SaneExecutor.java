package com.ralnerex.sideline.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * An executor service wrapper that accepts no more tasks once its executor is shut down, returning {@code null} instead of a
 * {@link Future}.
 */
public class SaneExecutor {

    /**
     * Shared cached pool whose threads are named "SaneExecutor Thread - t<id>".
     */
    public static final ExecutorService DEFAULT_EXECUTOR_SERVICE = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(final Runnable r) {
            final Thread thread = new Thread(r);
            thread.setName("SaneExecutor Thread - t" + thread.getId());
            return thread;
        }
    });

    private static final SaneExecutor INSTANCE = new SaneExecutor();

    /**
     * Volatile so a replacement service is seen by threads calling submit.
     */
    private volatile ExecutorService executorService = DEFAULT_EXECUTOR_SERVICE;

    public static SaneExecutor getInstance() {
        return INSTANCE;
    }

    public void setExecutorService(final ExecutorService executorService) {
        this.executorService = executorService;
    }

    public void shutdown() {
        // Shuts down whichever service is current; with the default, that is the shared static
        // pool.
        executorService.shutdown();
    }

    public Future<?> submit(final Runnable task) {
        // Returns null instead of a Future once shut down, also when that happens between the
        // check and the submit, so callers must check.
        try {
            return !executorService.isShutdown() ? executorService.submit(task) : null;
        } catch (RejectedExecutionException e) {
            return null;
        }
    }

    public <T> Future<T> submit(final Runnable task, final T result) {
        try {
            return !executorService.isShutdown() ? executorService.submit(task, result) : null;
        } catch (RejectedExecutionException e) {
            return null;
        }
    }

    public <T> Future<T> submit(final Callable<T> task) {
        try {
            return !executorService.isShutdown() ? executorService.submit(task) : null;
        } catch (RejectedExecutionException e) {
            return null;
        }
    }
}

/*
 * Wraps one cached thread pool: each task starts on an idle thread or a new one, without queuing
 * behind other jobs.
 */
package com.obsalin.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A shared background pool for short blocking jobs.
 */
public final class TaskExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}

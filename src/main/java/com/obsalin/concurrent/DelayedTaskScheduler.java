/*
 * Holds one process-wide single-thread scheduler, so delayed tasks run one at a time on the same
 * background thread, in order of their due times.
 */
package com.obsalin.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs a task once, on a background thread, after a delay.
 */
public final class DelayedTaskScheduler {
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor();

    private DelayedTaskScheduler() {
    }

    public static void schedule(long delayMs, Runnable task) {
        SCHEDULER.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }
}

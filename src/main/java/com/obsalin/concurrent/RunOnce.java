/*
 * Guards onRun with an atomic flag, so even when several threads call run at once only the first
 * executes it.
 */
package com.obsalin.concurrent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A task that does its work on the first run only; later runs do nothing.
 */
public abstract class RunOnce implements Runnable {
    private final AtomicBoolean done = new AtomicBoolean();

    public abstract void onRun();

    @Override
    public final void run() {
        if (done.compareAndSet(false, true)) {
            onRun();
        }
    }
}

package com.obsalin.stat;

/**
 * Called only after markEnd succeeds, so timeUsed is end minus start.
 */
public interface TimerCallback {
    /**
     * This method is triggered when the timer-end event is handled.
     * It is also a good place to do some logging stuff.
     *
     * @param timeUsed see {@link StatTimer#getElapsed()}.
     */
    void onTimerEnd(long timeUsed, TimerSpec spec);
}

package com.obsalin.stat;

/**
 * An interface represents the timer in program.
 */
public interface StatTimer {

    /**
     * Timer is ready to accept new mark.
     * <br> Note that this method should be used in conjunction with
     * {@link TimerCallback#onTimerEnd(long, TimerSpec)} to avoid overriding fresh
     * data and backup the Timer to database.
     *
     * @see TimerFactory#createTimer(com.obsalin.login.SwitchControl, int, int, String)
     * @see TimerSpec
     */
    void reset();

    /**
     * Starts the timer. Timers created from {@link TimerFactory} will automatically
     * call this method so usually you don't need to do this.
     *
     * @param spec     the spec of the timer.
     * @param callback listen to the timer-end event triggered.
     */
    void start(TimerSpec spec, TimerCallback callback);

    /**
     * Make timer start running.
     */
    void markStart();

    /**
     * Make timer stop running.
     *
     * @throws Exception if the timer ends but hasn't started yet.
     */
    void markEnd() throws Exception;

    /**
     * @return whether the timer is running now.
     */
    boolean isRunning();

    /**
     * @return the elapsed time <br/>
     * which equal to <p>timerEnd - timerStart</p>
     * if both timer triggered and timer end time exists, otherwise return -1.
     */
    long getElapsed();

    /**
     * @return the last timer-start event time.
     */
    long getStartTime();

    /**
     * @return the last timer-end event time.
     */
    long getEndTime();

    /**
     * Returns a human-readable name for this timer.
     *
     * @return timer-name string.
     */
    String getName();
}

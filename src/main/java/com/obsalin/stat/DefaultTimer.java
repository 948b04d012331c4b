/*
 * Measures the time between two bus events. start clears the marks, stores the spec and callback,
 * and registers a StartTimerListener for the start event and a StopTimerListener for the end event
 * on the spec's bus. Those listeners call markStart and markEnd, and the stop listener passes
 * getElapsed to the callback. Both listeners remove themselves after firing, so measuring again
 * needs reset, which calls start again with the same spec and callback.
 */
package com.obsalin.stat;

import com.obsalin.login.SwitchControl;

public class DefaultTimer implements StatTimer {
    private static final String TAG = "DEFAULT_TIMER";

    private String name;

    /**
     * -1 means not yet marked; markEnd and getElapsed both check for it.
     */
    private long startTime = -1;

    private long endTime = -1;

    private boolean running = false;

    private TimerSpec spec;

    private TimerCallback callback;

    public DefaultTimer() {

    }

    @Override
    public void start(TimerSpec spec, TimerCallback callback) {
        startTime = endTime = -1;
        running = false;
        name = null;

        this.spec = spec;
        this.callback = callback;

        SwitchControl bus = spec.getBus();

        bus.addListener(spec.getStartEvent(), new StartTimerListener(this,
                false, bus));

        bus.addListener(spec.getEndEvent(), new StopTimerListener(this,
                false, callback, spec, bus));
        setName(spec.getName());
    }

    @Override
    public void reset() {
        this.start(spec, callback);
    }

    @Override
    public void markStart() {
        startTime = System.currentTimeMillis();
        running = true;
    }

    @Override
    public void markEnd() throws Exception {
        // An end event before any start event is rejected here; StopTimerListener logs the
        // exception and skips the callback.
        if (startTime < 0)
            throw new Exception("TIMER END EVENT TRIGGERED FIRST");
        endTime = System.currentTimeMillis();
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * Returns elapsed time. <br />
     * Time unit : milli-second.
     *
     * @return -1 if timer not stopped or never started, otherwise
     * endTime - startTime in milli-seconds.
     */
    @Override
    public long getElapsed() {
        // Example: a start at 1000 ms and an end at 1250 ms give 250; while running, or with
        // either mark unset, the result is -1.
        return (running || startTime < 0 || endTime < 0) ? -1 : endTime
                - startTime;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}

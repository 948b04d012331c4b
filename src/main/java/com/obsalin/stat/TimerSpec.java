package com.obsalin.stat;

import com.obsalin.login.SwitchControl;

/**
 * Specification for new timer.
 *
 * @see StatTimer
 */
public interface TimerSpec {

    /**
     * @return the event code the timer handle to start the timer.
     */
    int getStartEvent();

    /**
     * @return event code the timer handle to save the record.
     */
    int getEndEvent();

    /**
     * @return bus to handle events.
     */
    SwitchControl getBus();

    /**
     * @return human-readable name for this timer.
     */
    String getName();
}

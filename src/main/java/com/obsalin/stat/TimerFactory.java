package com.obsalin.stat;

import com.obsalin.di.Inject;
import com.obsalin.login.SwitchControl;
import com.obsalin.provider.StatRepository;

public class TimerFactory {

    @Inject
    StatRepository timerService;

    public TimerFactory() {

    }

    /**
     * Create a timer associated with event bus.
     *
     * @param bus        the event bus.
     * @param startEvent timer-start event.
     * @param endEvent   timer-end event.
     * @param name       human-readable name for the timer.
     * @return the timer object ready to use.
     */
    public StatTimer createTimer(SwitchControl bus, int startEvent, int endEvent,
                              String name) {
        // The returned timer is already listening on bus, so the start event may fire any time
        // after this line.
        StatTimer timer = new DefaultTimer();
        // The callback reads timerService when the end event fires, so injection only needs to
        // finish before then.
        timer.start(new SimpleTimerSpec(startEvent, endEvent, bus, name),
                new TimerEndCallback(this, timer));
        return timer;
    }

}

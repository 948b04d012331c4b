/*
 * Bus handler that marks the timer's start when the start event arrives, then removes itself from
 * the bus. Later start events are ignored until reset registers a new listener.
 */
package com.obsalin.stat;

import com.obsalin.login.EventHandler;
import com.obsalin.login.SwitchControl;

class StartTimerListener extends EventHandler {
    final DefaultTimer timer;
    final SwitchControl bus;

    StartTimerListener(DefaultTimer timer, boolean once, SwitchControl bus) {
        super(once);
        this.timer = timer;
        this.bus = bus;
    }

    @Override
    public void handle(Object data, int event) {
        timer.markStart();
        bus.removeListener(this);
    }
}

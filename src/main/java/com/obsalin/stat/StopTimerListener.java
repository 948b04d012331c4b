/*
 * Bus handler for the end event. It marks the timer's end, reports the elapsed time to the
 * callback if one is set, and then removes itself from the bus.
 */
package com.obsalin.stat;

import android.util.Log;

import com.obsalin.login.EventHandler;
import com.obsalin.login.SwitchControl;

class StopTimerListener extends EventHandler {
    final DefaultTimer timer;
    final TimerCallback callback;
    final TimerSpec spec;
    final SwitchControl bus;


    StopTimerListener(DefaultTimer timer, boolean once, TimerCallback callback,
                      TimerSpec spec, SwitchControl bus) {
        super(once);
        this.timer = timer;
        this.callback = callback;
        this.spec = spec;
        this.bus = bus;
    }

    @Override
    public void handle(Object data, int event) {
        try {
            timer.markEnd();
            if (callback != null)
                callback.onTimerEnd(timer.getElapsed(), spec);
        } catch (Exception ex) {
            Log.e("DEFAULT_TIMER", ex.getMessage(), ex);
        }
        // This runs even when markEnd fails on an early end event, so the listener is gone and
        // that round records no end.
        bus.removeListener(this);
    }
}

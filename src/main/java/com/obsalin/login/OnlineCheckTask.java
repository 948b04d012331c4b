/*
 * Watchdog that CaptiveAuthStrategy.turnOn runs once a second while login records play. After a
 * probe succeeds, it stops playback and reports success, and it cancels itself as soon as the
 * state already reads success. With no success after ten seconds, it reports off with event 7 and
 * cancels.
 */
package com.obsalin.login;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

class OnlineCheckTask  extends TimerTask  {
    final CaptiveAuthStrategy owner;
    int elapsedMs = 0;
    final Timer timer;

    OnlineCheckTask(CaptiveAuthStrategy owner, Timer timer) {
        this.owner =owner;
        this.timer = timer;
    }

    @Override
    public void run() {
        // The count grows on every tick, including ticks after the device came online.
        elapsedMs += 1000;
        if (owner.connected) {
            if (owner.statusReporter.getState() == AuthSwitch.STATUS_AUTH_SUCCESS) {
                timer.cancel();
            } else {
                Log.d("CAP", "ALREADY ONLINE, STOP REPLAY");
                owner.recordSender.stop();
                owner.statusReporter.notifyEvent(8);
                owner.statusReporter.setState(AuthSwitch.STATUS_AUTH_SUCCESS);
            }
        } else if (elapsedMs > 10000) {
            // Each tick adds 1000 ms, so this fires on the eleventh tick, and the checks end there.
            owner.statusReporter.setState(AuthSwitch.STATUS_AUTH_OFF);
            owner.statusReporter.notifyEvent(7);
            timer.cancel();
        }
    }
}

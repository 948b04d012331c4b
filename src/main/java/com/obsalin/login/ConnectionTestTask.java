/*
 * Polls connectivity every 500 ms until the owner is connected, skipping ticks while a probe is
 * still running. When a single probe stays pending for more than ten seconds, it gives up and
 * cancels the timer.
 */
package com.obsalin.login;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

class ConnectionTestTask extends TimerTask {
    final Timer timer;
    final CaptiveAuthStrategy owner;
    private int elapsedMs = 0;

    ConnectionTestTask(CaptiveAuthStrategy owner, Timer timer) {
        this.owner = owner;
        this.timer = timer;
    }
    
    @Override
    public void run() {
        Log.d("CAP", "TEST CONNECTION TASK");
        if (owner.testing) {
            // Only consecutive busy ticks count: the 21st busy tick makes 10500 ms, which passes
            // 10000 and cancels the timer.
            elapsedMs += 500;
            if (elapsedMs > 10000) {
                timer.cancel();
            }
            return;
        }
        elapsedMs = 0;
        owner.checkConnectivity();
        if (owner.connected) {
            timer.cancel();
        }
    }
}

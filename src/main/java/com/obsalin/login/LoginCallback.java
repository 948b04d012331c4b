/*
 * Runs once the login record finishes playing. If a probe now finds the device online, it reports
 * success; otherwise it plays the additional record and passes control to AdditionalLoginCallback.
 */
package com.obsalin.login;

import android.util.Log;

import com.replay.core.RecordPlayer;

class LoginCallback implements RecordPlayer.Callback {
    final CaptiveAuthStrategy owner;
    LoginCallback(CaptiveAuthStrategy owner) {
        this.owner = owner;
    }
    @Override
    public void onComplete() {
        owner.checkConnectivity();
        if (owner.connected) {
            owner.statusReporter.notifyEvent(8);
            owner.statusReporter.setState(AuthSwitch.STATUS_AUTH_SUCCESS);
        } else {
            Log.d("CAP", "ADDITIONAL SEQUENCE");
            owner.recordSender.play(owner.additionalRecord, new AdditionalLoginCallback(this));
        }
    }
}

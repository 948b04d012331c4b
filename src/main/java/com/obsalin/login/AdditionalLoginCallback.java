/*
 * Runs once the additional record finishes playing: it probes connectivity again, then either
 * reports success or sets the state to off and raises event 7.
 */
package com.obsalin.login;

import com.replay.core.RecordPlayer;

class AdditionalLoginCallback implements RecordPlayer.Callback {
    final LoginCallback parent;
    AdditionalLoginCallback(LoginCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete() {
        parent.owner.statusReporter.notifyEvent(8);
        parent.owner.checkConnectivity();
        // connected was just updated by checkConnectivity, which sends no request if an earlier
        // probe already succeeded.
        if (parent.owner.connected) {
            parent.owner.statusReporter.notifyEvent(8);
            parent.owner.statusReporter.setState(AuthSwitch.STATUS_AUTH_SUCCESS);
        } else {
            // NOT ONLINE
            parent.owner.statusReporter.notifyEvent(7);
            parent.owner.statusReporter.setState(AuthSwitch.STATUS_AUTH_OFF);
        }
    }
}

/*
 * Runs once the logout record finishes playing and raises event 5 without checking connectivity.
 */
package com.obsalin.login;

import com.replay.core.RecordPlayer;

class OnlineCallback implements RecordPlayer.Callback {
    final CaptiveAuthStrategy owner;

    OnlineCallback(CaptiveAuthStrategy owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.statusReporter.notifyEvent(5);
    }
}

/*
 * Global wifi listener that, on the first wifi event after a start, shows the log view if one is
 * set and then unregisters itself.
 */
package com.obsalin.workflow;

import android.view.View;

import com.obsalin.login.EventHandler;

class ShowLogViewHandler extends EventHandler {
    ShowLogViewHandler(WifiStateWorkflow owner, boolean oneTime) {
        super(oneTime);
        this.owner = owner;
    }

    final WifiStateWorkflow owner;

    @Override
    public void handle(Object resultCode, int status) {
        if (owner.logView != null) {
            owner.logView.setVisibility(View.VISIBLE);
        }
        owner.wifiEvents.removeListener(this);
    }
}

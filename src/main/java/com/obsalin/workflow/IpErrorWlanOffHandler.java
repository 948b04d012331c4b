/*
 * Added by IpErrorHandler as a wlan event 5 listener; when that event arrives it turns wlan on
 * again and then removes itself from the wlan switch.
 */
package com.obsalin.workflow;

import android.util.Log;

import com.obsalin.login.EventHandler;

class IpErrorWlanOffHandler extends EventHandler {
    final IpErrorHandler owner;
    IpErrorWlanOffHandler(IpErrorHandler owner, boolean oneTime) {
        super(oneTime);
        this.owner = owner;
    }

    @Override
    public void handle(Object resultCode, int statusCode) {

        Log.d("ErrorWorkflow", "forIpError begin wlanSwitch.turnOn()");
        (owner.owner).wlanEvents.turnOn();
        (owner.owner).wlanEvents.removeListener(this);

        Log.d("TEST", "WLAN TURNED OFF");
    }
}

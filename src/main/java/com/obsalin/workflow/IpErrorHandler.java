package com.obsalin.workflow;

import android.util.Log;

import com.obsalin.login.EventHandler;

class IpErrorHandler extends EventHandler {
    final ErrorWorkflow owner;

    IpErrorHandler(ErrorWorkflow owner, boolean oneTime) {
        super(oneTime);
        this.owner = owner;
    }

    @Override
    public void handle(Object resultCode, int statusCode) {

        Log.d("TEST", "IP ERROR TRIGGERED");
        // The wlan event 5 listener is added before turnOff, so an event 5 raised during
        // turnOff is caught.
        owner.wlanEvents.addListener(5, new IpErrorWlanOffHandler(this, false));
        owner.wlanEvents.turnOff();
    }
}

/*
 * Shows the wlan switch's status text and icon on MainWorkflow for each wlan event; event 6 is
 * shown only while the wlan state is 10 and the auth state is not 12.
 */
package com.obsalin.workflow;

import com.obsalin.login.AuthSwitch;
import com.obsalin.login.EventHandler;
import com.obsalin.login.WlanSwitch;

class WlanTextListener extends EventHandler {
    final MainWorkflow owner;

    WlanTextListener(MainWorkflow owner, boolean callOnce) {
        super(callOnce);
        this.owner = owner;
    }


    @Override
    public void handle(Object o, int event) {
        // Example: event 6 with wlan state 10 and auth state 12 is skipped, while any event other
        // than 6 always updates the text and icon.
        if(!(owner.wlanManager.getState() != 10 && event == 6)  && !(owner.authManager.getState() == 12 && event == 6)){
            owner.statusText.setText(MainWorkflow.getStatusText(event,WlanSwitch.class));
            owner.updateStateImage();
        }
    }




}

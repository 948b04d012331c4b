/*
 * Shows the wifi switch's status text and icon on MainWorkflow for each wifi event, except event 2
 * while the wifi switch state is 13, which leaves both unchanged.
 */
package com.obsalin.workflow;

import com.obsalin.login.EventHandler;
import com.obsalin.login.WifiSwitch;

class WifiTextListener extends EventHandler {
    final MainWorkflow owner;

    WifiTextListener(MainWorkflow owner, boolean callOnce) {
        super(callOnce);
        this.owner = owner;
    }


    @Override
    public void handle(Object o, int event) {
        if(!(owner.wifiManager.getState() == 13 && event == 2)) {
            owner.statusText.setText(MainWorkflow.getStatusText(event,WifiSwitch.class));
            owner.updateStateImage();
        }

    }




}

/*
 * Refreshes MainWorkflow's status text and link-state icon on every auth switch event.
 * getStatusText must run before updateStateImage, because it sets the static state that the icon
 * is read from.
 */
package com.obsalin.workflow;

import android.util.Log;

import com.obsalin.login.AuthSwitch;
import com.obsalin.login.EventHandler;

class AuthTextListener extends EventHandler {
    final MainWorkflow owner;

    AuthTextListener(MainWorkflow owner, boolean callOnce) {
        super(callOnce);
        this.owner = owner;
    }


    @Override
    public void handle(Object o, int event) {
        Log.d("MainActivityViewsWorkflow","execute authStatusTextListener event:"+event);
        owner.statusText.setText(MainWorkflow.getStatusText(event,AuthSwitch.class));
        owner.updateStateImage();
    }




}

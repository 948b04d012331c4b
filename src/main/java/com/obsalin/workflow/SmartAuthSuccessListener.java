/*
 * Shows a short success toast through the owning SmartAuthWorkflow's context when the auth switch
 * reports event 8, the only event SmartAuthWorkflow registers it for.
 */
package com.obsalin.workflow;

import android.widget.Toast;

import com.obsalin.login.EventHandler;

class SmartAuthSuccessListener extends EventHandler {
    final SmartAuthWorkflow owner;

    SmartAuthSuccessListener(SmartAuthWorkflow owner, boolean callOnce) {
        super(callOnce);
        this.owner = owner;
    }

    @Override
    public void handle(Object object, int event) {
        Toast.makeText(owner.context, "一键校园网 - 智能认证成功:)", Toast.LENGTH_SHORT).show();
    }
}

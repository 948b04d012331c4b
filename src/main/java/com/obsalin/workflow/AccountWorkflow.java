/*
 * Runs an app update check once event 8 reaches the auth switch: onStart registers an
 * AccountStartHandler whose handle calls checkUpdate, which sets up the update agent, checks
 * against the activity and unregisters the handler.
 */
package com.obsalin.workflow;

import android.app.Activity;

import com.umeng.update.UmengUpdateAgent;
import com.obsalin.di.Inject;
import com.obsalin.login.AuthSwitch;
import com.obsalin.login.EventHandler;

public class AccountWorkflow extends BaseWorkflow {

    @Inject
    private AuthSwitch authService;

    Activity activity;
    private EventHandler authHandler = new AccountStartHandler(this, true);

    public AccountWorkflow setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    final void checkUpdate() {
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UpdateCheckListener(this));
        UmengUpdateAgent.update(activity);
        // Calls onStop, not stop, so the started flag stays true and start does nothing until stop
        // runs.
        this.onStop();
    }

    @Override
    protected void onStart() {
        this.authService.addListener(8, this.authHandler);
    }

    @Override
    protected void onStop() {
        this.authService.removeListener(authHandler);
    }
}

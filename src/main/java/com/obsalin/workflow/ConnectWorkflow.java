/*
 * Sends the user to LoginActivity on any of eleven auth switch event codes: onStart registers one
 * LoginActivityHandler for all of them, and that handler finishes the stored activity and starts
 * LoginActivity with the code as req_result.
 */
package com.obsalin.workflow;

import android.app.Activity;

import com.obsalin.di.Inject;
import com.obsalin.login.AuthSwitch;
import com.obsalin.login.EventHandler;

public class ConnectWorkflow extends BaseWorkflow {

    @Inject
    private AuthSwitch authService;

    /**
     * Must be set through setActivity before any registered event fires, since the handler uses it
     * both to build the Intent and to call finish.
     */
    Activity activity;

    private EventHandler loginHandler = new LoginActivityHandler(this, true);

    public ConnectWorkflow setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    private void registerLoginHandlers() {
        this.authService.addListener(5, this.loginHandler);

        this.authService.addListener(15, this.loginHandler);
    }

    private void registerAuthHandlers() {
        this.authService.addListener(2, this.loginHandler);

        this.authService.addListener(3, this.loginHandler);

        this.authService.addListener(22, this.loginHandler);

        this.authService.addListener(32, this.loginHandler);

        this.authService.addListener(31, this.loginHandler);

        this.authService.addListener(33, this.loginHandler);

        this.authService.addListener(34, this.loginHandler);

        this.authService.addListener(36, this.loginHandler);

        this.authService.addListener(35, this.loginHandler);
    }


    @Override
    protected void onStart() {
        registerLoginHandlers();
        registerAuthHandlers();
    }

    @Override
    protected void onStop() {
        // The single handler instance shared by all eleven registrations is what gets passed here.
        this.authService.removeListener(this.loginHandler);
    }
}

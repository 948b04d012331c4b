/*
 * While started, keeps a LoginSuccessHandler registered for event 8 on the auth switch; that
 * handler fetches device options, and its PostLoginTask messages the stored MainActivity's
 * handler.
 */
package com.obsalin.workflow;

import com.obsalin.MainActivity;
import com.obsalin.di.Inject;
import com.obsalin.provider2.DeviceOptionsFetcher;
import com.obsalin.login.AuthSwitch;
import com.obsalin.login.EventHandler;

@SuppressWarnings("UnusedDeclaration")
public class LoginWorkflow extends BaseWorkflow {

    @Inject
    AuthSwitch authService;

    @Inject
    DeviceOptionsFetcher deviceOptionsFetcher;

    /**
     * Must be set through setMainActivity before event 8 arrives, because PostLoginTask reads its
     * handler field.
     */
    MainActivity mainActivity;

    public LoginWorkflow setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        return this;
    }

    private EventHandler loginHandler;

    private void ensureHandler() {
        // Built once and reused across restarts, so onStop removes the same instance that onStart
        // added.
        if (this.loginHandler == null)
            this.loginHandler = new LoginSuccessHandler(this, false);
    }

    @Override
    protected void onStart() {
        ensureHandler();
        this.authService.addListener(8, this.loginHandler);
    }

    @Override
    protected void onStop() {
        this.authService.removeListener(this.loginHandler);
    }
}

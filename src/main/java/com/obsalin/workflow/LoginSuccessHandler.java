/*
 * On each event, asks the owner's device options fetcher to fetch options and hands it a
 * PostLoginTask as the Runnable argument.
 */
package com.obsalin.workflow;

import com.obsalin.login.EventHandler;

class LoginSuccessHandler extends EventHandler {
    final LoginWorkflow owner;

    LoginSuccessHandler(LoginWorkflow owner, boolean oneTime) {
        super(oneTime);
        this.owner = owner;
    }

    @Override
    public void handle(Object resultCode, int statusCode) {
        owner.deviceOptionsFetcher.fetchDeviceOptions(new PostLoginTask(this));
    }

}

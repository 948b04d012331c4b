package com.obsalin.workflow;

import android.content.Intent;

import com.obsalin.LoginActivity;
import com.obsalin.login.EventHandler;

/**
 * Method class as listener for auth result, act as intent transactions.
 * deals with any login process and makes Intent to LoginActivity with error types or success types.
 */
class LoginActivityHandler extends EventHandler {
    final ConnectWorkflow owner;

    LoginActivityHandler(ConnectWorkflow owner, boolean oneTime) {
        super(oneTime);
        this.owner = owner;
    }

    @Override
    public void handle(Object resultCode, int statusCode) {

        Intent goToLoginPageIntent = new Intent(owner.activity, LoginActivity.class);
        // The event code travels as req_result so LoginActivity can tell which result brought it
        // there.
        goToLoginPageIntent.putExtra("req_result", statusCode);
        // The current activity finishes before LoginActivity starts; owner.activity must be set
        // through setActivity.
        owner.activity.finish();
        owner.activity.startActivity(goToLoginPageIntent);
    }
}

package com.obsalin.workflow;

import android.content.Context;

import com.obsalin.di.Inject;
import com.obsalin.login.AuthSwitch;
import com.obsalin.login.EventHandler;

/**
 * Smart auth workflow.
 * This workflow is cope with smart auth strategy, we should notify the users
 * the auth result by showing a toast, there is no need to care the connectivity stuff.
 */
public class SmartAuthWorkflow extends BaseWorkflow {

    @Inject
    AuthSwitch authManager;

    @Inject
    Context context;

    private EventHandler successListener;
    private EventHandler failListener;


    /**
     * The listeners are built here but only added in onStart.
     */
    public SmartAuthWorkflow() {
        registerListeners();
    }

    /**
     * Despite the name, this only creates the listeners.
     */
    private void registerListeners() {
        successListener = new SmartAuthSuccessListener(this, true);
        failListener = new SmartAuthFailListener(this, true);
    }


    @Override
    protected void onStart() {
        // Event 8 is login success. 2, 3, 6 and 7 are the auth codes getStatusText treats as
        // failures, all sent to one listener.
        authManager.addListener(8, successListener);
        authManager.addListener(3, failListener);
        authManager.addListener(6, failListener);
        authManager.addListener(7, failListener);
        authManager.addListener(2, failListener);
    }


    @Override
    protected void onStop() {
        authManager.removeListener(successListener);
        // failListener was added for four codes and is removed here by instance.
        authManager.removeListener(failListener);
    }
}

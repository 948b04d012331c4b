/*
 * Runs the login chain without views: start resets the wifi, wlan and auth switches and turns on
 * wifi. Wifi event 0 turns on wlan through WifiOpenListener, wlan event 0 turns on auth through
 * ConnectSuccessListener, and wlan event 8 is only logged. Wifi event 1 and wlan events 1, 3 and 8
 * go to NormalJobListener, which interrupts all three switches and stops the workflow. All
 * listeners are created with callOnce false, added in onStart and removed in onStop.
 */
package com.obsalin.workflow;

import com.obsalin.di.Inject;
import com.obsalin.login.AuthSwitch;
import com.obsalin.login.EventHandler;
import com.obsalin.login.WifiSwitch;
import com.obsalin.login.WlanSwitch;
import com.obsalin.provider2.AppGridProvider;

public class NormalWorkflow extends BaseWorkflow {


    @Inject
    WifiSwitch wifiManager;
    @Inject
    AuthSwitch authManager;
    @Inject
    WlanSwitch wlanManager;
    @Inject
    AppGridProvider networkManager;

    protected static final String TAG = "NormalWorkflow";

    /**
     * Interrupts the switches without resetting them; release resets them instead.
     */
    public void refreshAll() {
        wifiManager.interrupt();
        wlanManager.interrupt();
        authManager.interrupt();
    }


    public void refreshWlanAndAuth() {
        wlanManager.reset();
        authManager.reset();
    }

    /**
     * Resets all three switches, so the next login starts from the beginning.
     */
    public void release() {
        refreshWlanAndAuth();
        wifiManager.reset();
    }


    private EventHandler wifiOpenListener = new WifiOpenListener(this, false);

    private EventHandler connectSuccessListener = new ConnectSuccessListener(this, false);

    private EventHandler authSuccessListener = new AuthSuccessListener(this, false);

    EventHandler normalJobListener = new NormalJobListener(this, false);

    public void registerStateListeners() {
        wifiManager.addListener(0, wifiOpenListener);
        wlanManager.addListener(0, connectSuccessListener);
        // Wlan event 8 has two listeners here: authSuccessListener logs, and normalJobListener
        // stops the workflow.
        wlanManager.addListener(8, authSuccessListener);
    }

    private void registerErrorListeners() {
        wifiManager.addListener(1, normalJobListener);
        wlanManager.addListener(1, normalJobListener);
        wlanManager.addListener(3, normalJobListener);
        wlanManager.addListener(8, normalJobListener);
    }

    @Override
    public void start() {
        super.start();
        // Every switch is reset before wifi is turned on, so the chain starts again from its first
        // step.
        wifiManager.reset();
        wlanManager.reset();
        authManager.reset();
        wifiManager.turnOn();
    }


    @Override
    public void onStart() {
        registerStateListeners();
        registerErrorListeners();
    }


    @Override
    protected void onStop() {
        wifiManager.removeListener(wifiOpenListener);
        wlanManager.removeListener(connectSuccessListener);
    wlanManager.removeListener(authSuccessListener);
    wifiManager.removeListener(normalJobListener);
    wlanManager.removeListener(normalJobListener);
}
}

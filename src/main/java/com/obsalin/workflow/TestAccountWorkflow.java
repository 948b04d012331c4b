/*
 * Runs the same wifi, wlan and auth chain as NormalWorkflow with its own handlers. Wifi event 0,
 * wlan event 0 and auth event 8 each get a state handler, while wifi event 1 and wlan events 1 and
 * 3 share testJobListener. The handlers are added in onStart and removed in onStop. start only
 * turns on wifi, while refreshWlanAndAuth, release and refreshAll reset or interrupt the switches
 * on request.
 */
package com.obsalin.workflow;

import com.obsalin.di.Inject;
import com.obsalin.login.AuthSwitch;
import com.obsalin.login.EventHandler;
import com.obsalin.login.WifiSwitch;
import com.obsalin.login.WlanSwitch;
import com.obsalin.provider2.AppGridProvider;

public class TestAccountWorkflow extends BaseWorkflow {

    @Inject
    WifiSwitch wifiManager;

    @Inject
    AuthSwitch authManager;

    @Inject
    WlanSwitch wlanManager;

    @Inject
    AppGridProvider networkManager;
    protected static final String TAG = "TestAccountWorkflow";

    private EventHandler wifiOpenListener = new WifiOpenHandler(this, false);

    private EventHandler wlanStateListener = new ConnectSuccessHandler(this, false);

    private EventHandler authSuccessListener = new AuthSuccessHandler(this, false);

    EventHandler testJobListener = new CancelAllHandler(this, false);

    public void registerStateListeners() {
        wifiManager.addListener(0, wifiOpenListener);

        wlanManager.addListener(0, wlanStateListener);

        // Success is watched on the auth switch here, not on the wlan switch as in NormalWorkflow.
        authManager.addListener(8, authSuccessListener);
    }

    private void registerErrorListeners() {
        wifiManager.addListener(1, testJobListener);
        wlanManager.addListener(1, testJobListener);
        wlanManager.addListener(3, testJobListener);
    }

    @Override
    public void start() {
        super.start();
        // Unlike NormalWorkflow.start, no reset comes before turnOn; call release first for a run
        // that starts from the beginning.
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
        wlanManager.removeListener(wlanStateListener);
        authManager.removeListener(authSuccessListener);
        wifiManager.removeListener(testJobListener);
        // testJobListener is removed from wifi and wlan, the two switches it was added to.
        wlanManager.removeListener(testJobListener);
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

    /**
     * Interrupts the switches without resetting them; release resets them instead.
     */
    public void refreshAll() {
        wifiManager.interrupt();
        wlanManager.interrupt();
        authManager.interrupt();
    }
}

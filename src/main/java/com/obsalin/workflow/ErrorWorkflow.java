/*
 * Reacts to auth event 6 by cycling the wlan switch: the constructor resolves the switches from
 * the Injector singleton and registers an IpErrorHandler, which adds a wlan listener and turns
 * wlan off, and on wlan event 5 that listener turns wlan back on.
 */
package com.obsalin.workflow;

import com.obsalin.di.Injector;
import com.obsalin.login.AuthSwitch;
import com.obsalin.login.SwitchControl;
import com.obsalin.login.WifiSwitch;
import com.obsalin.login.WlanSwitch;

public class ErrorWorkflow {
    private static final String TAG = "ErrorWorkflow";

    private SwitchControl wifiEvents, authEvents;
    /**
     * Package-private so the IP error handlers can reach the wlan switch through their owner.
     */
    SwitchControl wlanEvents;

    public ErrorWorkflow() {
        Injector container = Injector.getInstance();
        this.wifiEvents = container.resolve(WifiSwitch.class);
        this.wlanEvents = container.resolve(WlanSwitch.class);
        this.authEvents = container.resolve(AuthSwitch.class);
        registerIpErrorHandler();
    }

    private void registerIpErrorHandler() {
        this.authEvents.addListener(6, new IpErrorHandler(this, false));
    }

    private void registerOtherHandlers() {
        this.authEvents.addListener(5, new WifiTimeoutHandler(this, false));

        this.authEvents.addListener(2, new WlanTimeoutHandler(this, false));

        this.authEvents.addListener(3, new AuthTimeoutHandler(this, false));
    }
}

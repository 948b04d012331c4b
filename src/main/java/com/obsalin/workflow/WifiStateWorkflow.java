/*
 * Shows a live log of wifi, wlan and auth switch events plus Android wifi network changes: onStart
 * attaches global listeners to the three switches and registers a network-state receiver, and
 * onStop detaches them. The log handlers share logCount and logView with this class and write
 * event names found by reflection to the log file.
 */
package com.obsalin.workflow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.obsalin.di.Inject;
import com.obsalin.provider.LogFileRepository;
import com.obsalin.login.AuthSwitch;
import com.obsalin.login.EventHandler;
import com.obsalin.login.WifiSwitch;
import com.obsalin.login.WlanSwitch;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("UnusedDeclaration")
@SuppressLint("UseSparseArrays")
public class WifiStateWorkflow extends BaseWorkflow {
    @Inject
    WifiSwitch wifiEvents;

    @Inject
    private Context context;

    @Inject
    private WlanSwitch wlanEvents;

    @Inject
    private AuthSwitch authEventBus;

    @Inject
    LogFileRepository logger;

    /**
     * Each maps the int value of an EVENT constant on the matching switch class to its field name;
     * a status with no such constant looks up null.
     */
    Map<Integer, String> wifiEventNames, wlanEventNames, authEventNames;
    /**
     * Optional; every write checks it for null, so the workflow also runs with no view set.
     */
    EditText logView;
    private WifiStateReceiver receiver;

    public WifiStateWorkflow setLogView(EditText logView) {
        this.logView = logView;
        return this;
    }

    /**
     * All four are created with oneTime true and rebuilt on each start.
     */
    private EventHandler wifiSwitchHandler,
            wlanSwitchHandler,
            authSwitchHandler,
            showLogHandler;

    private void createHandlers() {
        wifiSwitchHandler = new WifiStateLogHandler(this, true);
        wlanSwitchHandler = new WlanSwitchLogHandler(this, true);
        authSwitchHandler = new AuthSwitchLogHandler(this, true);
        showLogHandler = new ShowLogViewHandler(this, true);
    }

    @Override
    protected void onStart() {
        // The handlers and name maps that the watch methods and onStop use are made here first.
        createHandlers();
        createEventMaps();
        watchSwitches();
        watchShowLog();
        register();
    }

    /**
     * Each call registers a new WifiStateReceiver, so calling it twice logs every network change
     * twice; onStop unregisters the last one.
     */
    public void register() {
        Log.d("WLAN", "REGISTING BROADCAST");
        if (logView != null) {
            logView.setVisibility(View.VISIBLE);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        receiver = new WifiStateReceiver(this);
        context.registerReceiver(receiver, filter);
    }

    /**
     * Shared sequence number for all three log handlers: if it is 4 and a wlan event then an auth
     * event arrive, their lines start with 5 and 6; it is not reset on restart.
     */
    int logCount = 0;

    void logState(String state) {
        // The message is the state, the SSID and the IP address as the int returned by
        // getIpAddress, with the connection info read once for each.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String msg = state + " " + wifiManager.getConnectionInfo().getSSID() + " ip "
                + wifiManager.getConnectionInfo().getIpAddress();
        if (logView != null) {
            logView.append(msg + "\n");
        }
        Log.d("WLAN", msg);
    }

    private void watchShowLog() {
        wifiEvents.addGlobalListener(showLogHandler);
    }

    private void watchSwitches() {
        wifiEvents.addGlobalListener(wifiSwitchHandler);
        wlanEvents.addGlobalListener(wlanSwitchHandler);
        authEventBus.addGlobalListener(authSwitchHandler);
    }

    /**
     * Removes the same objects the watch methods and register add; showLogHandler may already have
     * removed itself.
     */
    @Override
    protected void onStop() {
        wifiEvents.removeListener(showLogHandler);
        wlanEvents.removeListener(wlanSwitchHandler);
        authEventBus.removeListener(authSwitchHandler);
        wifiEvents.removeListener(wifiSwitchHandler);
        context.unregisterReceiver(receiver);
    }

    private void createEventMaps() {
        wifiEventNames = new HashMap<Integer, String>();
        wlanEventNames = new HashMap<Integer, String>();
        authEventNames = new HashMap<Integer, String>();

        collectEventNames(wifiEventNames, WifiSwitch.class);
        collectEventNames(wlanEventNames, WlanSwitch.class);
        collectEventNames(authEventNames, AuthSwitch.class);
    }

    /**
     * Keys each static EVENT-named int field by its value, so a field EVENT_X equal to 3 gives the
     * entry 3 to EVENT_X; when two fields share a value, the one visited later wins, and
     * getDeclaredFields gives no set order.
     */
    private void collectEventNames(Map<Integer, String> map, Class<?> clasz) {
        Field[] fields = clasz.getDeclaredFields();
        for (Field field : fields) {
            // Any name containing EVENT matches, at any position.
            if (field.getName().indexOf("EVENT") >= 0) {
                try {
                    map.put(
                            field.getInt(null),
                            field.getName());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Emulates the device's Wi-Fi radio and the set of campus access points by replacing WifiManager
 * through Robolectric, with the SSIDs in range held in a static list that the tests edit. Scans
 * build one ScanResult per SSID in range, but only while the radio is on. enableNetwork joins a
 * configured network only when the radio is on and its unquoted SSID is in range; it then installs
 * new connection info, records the SSID in StandIns.current.network and broadcasts CONNECTED.
 * disconnect reverses that, and turning the radio off goes through disconnect before the
 * radio-state broadcast.
 */
package com.obsalin;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Stand-in for the Wi-Fi radio and the campus access points, for the tests and the start:
 * Robolectric's WifiManager shadow with the campus SSIDs in range. Turning the radio on or
 * enabling a configured network in range behaves as the device does: the connection info
 * changes and the state broadcasts go out.
 */
@Implements(WifiManager.class)
public class CampusWifi extends ShadowWifiManager {
    static final List<String> DEFAULT_RANGE = Arrays.asList("tongji.student", "tongji.portal", "JL-WiFi",
            "CM-Free", "LG-Net", "CMCC-EDU", "HZ-CMCC");
    /** The SSIDs in range; a test may change it. */
    public static List<String> inRange = new ArrayList<>(DEFAULT_RANGE);
    /** False for a radio that does not turn on. */
    public static boolean radioWorks = true;
    /**
     * Counts successful joins for this class's lifetime; reset() leaves it as it is, so addresses
     * keep moving on across tests.
     */
    private static int leases;

    /** The radio and the access points as they stand before a test. */
    public static void reset() {
        // A fresh copy, so edits a test made to inRange never reach DEFAULT_RANGE.
        inRange = new ArrayList<>(DEFAULT_RANGE);
        radioWorks = true;
    }

    @Implementation
    @Override
    protected boolean setWifiEnabled(boolean enabled) {
        // A failed radio returns false and leaves the enabled state, the connection and the
        // broadcasts untouched.
        if (!radioWorks) {
            return false;
        }
        super.setWifiEnabled(enabled);
        if (!enabled) {
            // Turning off drops the association first, so receivers see the DISCONNECTED network
            // state before the WIFI_STATE_DISABLED broadcast.
            disconnect();
        }
        send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
                enabled ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED));
        return true;
    }

    @Implementation
    @Override
    protected List<ScanResult> getScanResults() {
        List<ScanResult> results = new ArrayList<>();
        // The isWifiEnabled() check sits in the loop condition, so a radio that is off yields an
        // empty list rather than a stale scan.
        for (int i = 0; isWifiEnabled() && i < inRange.size(); i++) {
            ScanResult result = new ScanResult();
            result.SSID = inRange.get(i);
            // The last BSSID octet is the index in hex, for example index 10 gives
            // 02:00:00:00:00:0a, so each entry stays distinct.
            result.BSSID = String.format("02:00:00:00:00:%02x", i);
            // The signal weakens by 5 dBm per position: index 0 is -40 and index 2 is -50, so
            // earlier SSIDs in inRange are the strongest.
            result.level = -40 - 5 * i;
            result.capabilities = "[ESS]";
            results.add(result);
        }
        return results;
    }

    /** Associates with the network when the radio is on and its SSID is in range. */
    @Implementation
    @Override
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        super.enableNetwork(netId, attemptConnect);
        for (WifiConfiguration config : getConfiguredNetworks()) {
            // Configured SSIDs carry surrounding quotes (for example "\"HZ-CMCC\""), so they are
            // stripped before the comparison with the bare names in inRange.
            String ssid = config.SSID == null ? "" : config.SSID.replace("\"", "");
            if (config.networkId == netId && isWifiEnabled() && inRange.contains(ssid)) {
                WifiInfo info = ShadowWifiInfo.newInstance();
                ShadowWifiInfo shadow = Shadow.extract(info);
                shadow.setSSID(ssid);
                shadow.setNetworkId(netId);
                shadow.setRssi(-45);
                try {
                    shadow.setInetAddress(InetAddress.getByName("10.20.30." + (40 + ++leases % 200)));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                setConnectionInfo(info);
                // Keeps the shared StandIns state in step with the connection, and disconnect
                // clears it again.
                StandIns.current.network = ssid;
                networkState(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
                return true;
            }
        }
        // An unknown netId, a radio that is off or an SSID out of range all leave the connection
        // as it was and send no broadcast.
        return false;
    }

    @Implementation
    protected boolean disconnect() {
        // A blank WifiInfo stands for no association, so getConnectionInfo() carries no SSID or
        // network id from the last join.
        setConnectionInfo(ShadowWifiInfo.newInstance());
        StandIns.current.network = "";
        networkState(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        return true;
    }

    private void networkState(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        // Builds a Wi-Fi NetworkInfo with subtype 0 that is marked available, and passes the
        // detailed and coarse states through unchanged.
        NetworkInfo info = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
        send(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }

    private static void send(Intent intent) {
        // Goes through the Robolectric application, so receivers the app registered get the intent
        // the way they would from the system.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }
}

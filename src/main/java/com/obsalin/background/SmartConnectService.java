/*
 * Background service that watches Wi-Fi state changes and re-runs network authentication when the
 * device joins the configured SSID with a new IP address. onStartCommand turns on the static
 * shouldReceive flag. That starts SmartAuthWorkflow and stops the main, connect, auth and account
 * workflows. It then registers WifiStateReceiver once. The receiver acts only while shouldReceive
 * is true, so stopBroadcastTask silences it without unregistering it, and the static start and
 * stop methods work without a service instance.
 */
package com.obsalin.background;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import com.obsalin.di.Injector;
import com.obsalin.login.AuthSwitch;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.school.AuthProfile;
import com.obsalin.workflow.AccountWorkflow;
import com.obsalin.workflow.AuthWorkflow;
import com.obsalin.workflow.ConnectWorkflow;
import com.obsalin.workflow.MainWorkflow;
import com.obsalin.workflow.SmartAuthWorkflow;

public class SmartConnectService extends Service {

    public static final int FLAG_STICKY = 1;
    private static final String TAG = SmartConnectService.class.getName();
    /**
     * Static so the static start/stop methods and the receiver share it; checking it also makes
     * start and stop idempotent.
     */
    private static boolean shouldReceive = false;
    private WifiManager wifiManager;
    private WifiStateReceiver receiver = null;

    private Injector serviceLocator = Injector.getInstance();
    private boolean receiverRegistered = false;

    /**
     * Guarded by receiverRegistered so repeated onStartCommand calls register only once; if
     * registration throws, the flag stays false and the next start retries.
     */
    public void registerWifiReceiver() {
        if (!receiverRegistered) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                if (receiver == null) {
                    // The receiver is seeded with the address held at registration, so a CONNECTED
                    // broadcast for that same address does not trigger re-authentication;
                    // wifiManager must already be set by onCreate.
                    final int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
                    receiver = new WifiStateReceiver(ipAddress);
                }
                registerReceiver(receiver, filter);
                Log.d(TAG, "BROADCAST REGISTERED");
                receiverRegistered = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "CREATING SERVICE");
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Setting the flag before registering means it is already on when the first broadcast
        // arrives.
        startBroadcastTask();

        registerWifiReceiver();

        // return STICKY to make the service restart
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "SERVICE SHUTDOWN");
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * SmartAuthWorkflow is started before the other four workflows are stopped; a second call
     * while the flag is set does nothing.
     */
    public static void startBroadcastTask() {
        if (!shouldReceive) {
            Log.d(TAG, "SHOULD RECEIVE TRUE");
            shouldReceive = true;
            startNetworkTask();
            stopWorkflows();
        }
    }

    /**
     * Only SmartAuthWorkflow is stopped; the workflows stopped at start are not restarted here.
     */
    public static void stopBroadcastTask() {
        if (shouldReceive) {
            Log.d(TAG, "SHOULD RECEIVE FALSE");
            shouldReceive = false;
            stopNetworkTask();
        }
    }

    private static void stopWorkflows() {
        Injector injector = Injector.getInstance();
        injector.resolve(MainWorkflow.class).stop();
        injector.resolve(ConnectWorkflow.class).stop();
        injector.resolve(AuthWorkflow.class).stop();
        injector.resolve(AccountWorkflow.class).stop();
    }

    private static void startNetworkTask() {
        Injector injector = Injector.getInstance();
        injector.resolve(SmartAuthWorkflow.class).start();
    }

    private static void stopNetworkTask() {
        Injector.getInstance().resolve(SmartAuthWorkflow.class).stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class WifiStateReceiver extends BroadcastReceiver {
        /**
         * Integer so null can mean no previous address, though the constructor always sets one.
         */
        private Integer lastIp;

        public WifiStateReceiver(int ip) {
            super();
            this.lastIp = ip;
        }

        /**
         * Compares the live network with the saved profile's SSID and calls AuthSwitch.turnOn only
         * when the address changed. Example: with lastIp 100, a CONNECTED event on the profile
         * SSID with ip 200 and Wi-Fi enabled sets lastIp to 200 and turns authentication on; a
         * repeat event with 200 only logs.
         */
        public void checkConnection() {


            String currentSsid = wifiManager.getConnectionInfo().getSSID();
            int ip = wifiManager.getConnectionInfo().getIpAddress();
            Log.d(TAG, "BG Service ssid " + currentSsid + " ip " + ip);

            AuthProfile profile = serviceLocator.resolve(AuthProfileRepository.class).loadCurrentProfile();
            String ssid = profile.getSsid();
            AuthSwitch authSwitch = serviceLocator.resolve(AuthSwitch.class);
            // contains rather than equals because getSSID may wrap the name in quotes, and a
            // quoted Lab still contains Lab; ip 0 means no address has been assigned yet.
            if (currentSsid.contains(ssid) && ip != 0) {
                if (this.lastIp != null && ip == this.lastIp) {
                    Log.d(TAG, "IP REMAIN SAVE");
                } else {
                    if (wifiManager.isWifiEnabled()) {
                        // lastIp is updated only when turnOn is actually called, so a change seen
                        // while Wi-Fi is disabled is acted on at the next broadcast.
                        this.lastIp = ip;
                        Log.d(TAG, "ReConnectBroadcastReceiver begin wlanSwitch.turnOn()");
                        authSwitch.turnOn();
                    }
                }
            } else {
                Log.d(TAG, "NOT CONNECT TO TARGET" + ssid + ", SSID " + currentSsid + " ip " + ip);
            }
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "BC RECEIVED, SHOULD RECEIVE " + shouldReceive);

            // Broadcasts arriving while the task is stopped are dropped, even though the receiver
            // stays registered.
            if (shouldReceive) {

                NetworkInfo nwInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (nwInfo != null && nwInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // Only CONNECTED triggers the check; the switch below just logs every state.
                    if (nwInfo.getState() == NetworkInfo.State.CONNECTED) {
                        this.checkConnection();
                    }

                    switch (nwInfo.getState()) {
                        case CONNECTED:
                            logConnectionState("CONNECTED");
                            break;
                        case CONNECTING:
                            logConnectionState("CONNECTING");
                            break;
                        case DISCONNECTED:
                            logConnectionState("DISCONNECTED");
                            break;
                        case DISCONNECTING:
                            logConnectionState("DISCONNECDTING");
                            break;
                        case SUSPENDED:
                            logConnectionState("SUSPENDED");
                            break;
                        case UNKNOWN:
                            logConnectionState("UNKOWN");
                            break;
                        default:
                            break;
                    }
                }
            }


        }
    }

    /**
     * Logs the live connection info from wifiManager, not the state carried by the broadcast, so
     * the SSID and ip shown may already differ from the reported state.
     */
    private void logConnectionState(String state) {
        String log = state + " " + wifiManager.getConnectionInfo().getSSID() + " ip " + wifiManager.getConnectionInfo().getIpAddress();
        Log.d(TAG, log);
    }

}

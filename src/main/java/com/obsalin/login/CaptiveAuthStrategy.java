/*
 * Logs in by replaying recorded sequences from an asset file while polling a fixed public web page
 * to learn when the device is online. turnOn clears connected, starts a 500 ms probe timer and a
 * one-second watchdog timer, then plays the login record; LoginCallback and
 * AdditionalLoginCallback carry the chain on when playback ends. The timer tasks and callbacks
 * share connected and testing through this object. recordSender stays null until initSender runs,
 * so initSender must be called before turnOn or turnOff plays anything.
 */
package com.obsalin.login;

import com.google.gson.Gson;

import android.content.Context;
import android.util.Log;

import com.replay.core.Record;
import com.replay.core.RecordPlayer;
import com.obsalin.di.Inject;
import com.obsalin.rest.RestClient;
import com.obsalin.rest.RestResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class CaptiveAuthStrategy implements AuthStrategy, StatusCodes {
    @Inject
    RestClient restClient;

    private Record loginRecord;
    private Record logoutRecord;
    /**
     * Package-visible because LoginCallback plays it when the login record alone did not bring the
     * device online.
     */
    Record additionalRecord;

    /**
     * OnlineCheckTask also uses this player to stop playback once a probe succeeds.
     */
    RecordPlayer recordSender;

    @Inject
    AuthSwitch statusReporter;

    @Inject
    Context context;

    /**
     * Set once a probe succeeds and reset when a login starts. The timer tasks and callbacks read
     * it to stop work.
     */
    boolean connected = false;
    
    /**
     * True only while checkConnectivity is waiting on its request; ConnectionTestTask skips its
     * tick while this is set.
     */
    boolean testing = false;

    @Override
    public void setCredential(String user, String pass) {
        // NOTHING TO DO
    }

    // Reads the login, logout and additional records, one JSON line each, from the asset file
    private void loadRecords() throws IOException {
        // The file is read only while loginRecord is still null, so after a successful load every
        // later call returns at once.
        if (loginRecord == null) {
            Gson parser = new Gson();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(context.getAssets().open("onefi.rec")));
                loginRecord = parser.fromJson(reader.readLine(), Record.class);
                logoutRecord = parser.fromJson(reader.readLine(), Record.class);
                additionalRecord = parser.fromJson(reader.readLine(), Record.class);
            } catch (IOException e) {
                // Rethrown so the caller sees the failure; the finally block still closes the
                // reader first.
                throw e;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // ignore close failure
                    }
                }
            }
        }
    }

    @Override
    public Map<Integer, EventHandler> getListeners() {
        Map<Integer, EventHandler> listeners = new HashMap<>();
        // Event 7 shows a short toast, and this is the only listener the strategy registers.
        listeners.put(7, new ToastHandler(this, true));
        return listeners;
    }

    public void initSender() {
        if (recordSender == null) {
            recordSender = new RecordPlayer(context);
        }
    }

    @Override
    public void turnOnForTest() {

    }

    @Override
    public void turnOn() {
        statusReporter.notifyEvent(21);
        statusReporter.setState(STATUS_AUTH_RUNNING);
        // Cleared before the probe timer starts, so a success left over from an earlier run cannot
        // end the new checks at once.
        connected = false;
        startConnectionTest();
        try {
            loadRecords();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Timer timer = new Timer();
        // The watchdog fires now and then every second; it marks success and stops playback after
        // a probe succeeds, or reports off after about ten seconds without one.
        timer.scheduleAtFixedRate(new OnlineCheckTask(this, timer), 0, 1000L);
        // When playback ends, LoginCallback decides whether the additional record is also needed.
        recordSender.play(loginRecord, new LoginCallback(this));
    }

    @Override
    public void turnOff() {
        try {
            loadRecords();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // OnlineCallback raises event 5 when this ends, without probing connectivity.
        recordSender.play(logoutRecord, new OnlineCallback(this));
    }

    @Override
    public void interrupt() {

    }

    @Override
    public boolean hasLogoutButton() {
        return false;
    }

    public void startConnectionTest() {
        Timer timer = new Timer();
        // Each call makes its own Timer; ConnectionTestTask cancels it after a probe succeeds or
        // after a single probe has stayed pending for more than ten seconds.
        timer.scheduleAtFixedRate(new ConnectionTestTask(this, timer), 0, 500L);
    }

    /**
     * Synchronized so the probe task and the callbacks never run two probes at once on this
     * object; once connected is true, later calls send no request.
     */
    final synchronized void checkConnectivity() {
        if (!connected) {
            testing = true;
            URI uri = null;
            try {
                uri = new URI("http://www.baidu.com");
            } catch (URISyntaxException e) {
                // constant URI, cannot fail
            }
            RestResponse response = restClient.get(uri, null);
            // Success is judged by a fixed marker text in the page body rather than by the status
            // code, so any page without it counts as offline.
            if (response.body.contains("百度一下")) {
                connected = true;
                Log.d("CAP", "TEST CONNECT POSITIVE");
                testing = false;
            } else {
                testing = false;
                Log.d("CAP", "TEST CONNECTION NEGATIVE");
            }
        }
    }
}

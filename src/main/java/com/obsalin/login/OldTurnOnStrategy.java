/*
 * Base connection strategy, extended by AlterTurnOnStrategy and NetAlterTurnOnStrategy, which
 * targets the name returned by listener.getCurrentSsid() with no scan check. activate() reports
 * success at once if the listener is on. Otherwise it marks pending, saves a configuration for
 * that name if none exists, and starts a Timer. A 600 ms polling task hands off to a 2 s task,
 * which retries the configuration and finally reports STATUS_DISCONNECTED. Both tasks call
 * getCurrentSsid() on every run rather than keeping a copy.
 */
package com.obsalin.login;

import android.util.Log;

import com.obsalin.applauncher.WifiAdmin;
import com.obsalin.di.Inject;
import com.obsalin.image.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 开启WLAN的策略，采用"等待系统优先自动连接"的策略
 */
public class OldTurnOnStrategy implements Activatable
{
    private static final String TAG = "WLANOldTurnOnStrategy";
    private WifiAdmin wifiAdmin = null;
    /**
     * Replaced on each startWaitTimers(); after interrupt() cancels it, any task scheduling onto
     * it throws IllegalStateException.
     */
    private Timer timer = null;
    private TimerTask shortTask;
    private TimerTask longTask;
    @Inject
    private WlanSwitch listener;
    
    public OldTurnOnStrategy() {}
    
    public OldTurnOnStrategy(WlanSwitch listener) {
        this.listener = listener;
    }
    
    @Override
    public void activate() {
        wifiAdmin = WifiAdmin.getInstance();
        // Called before the on check, so it runs on both branches.
        listener.registerStateReceiver();
        // 首先，如果已经连接，则直接返回
        if (listener.isOn()) {
            listener.dispatchEvent(WlanSwitch.CODE_SUCCESS, true);
        }
        else {
            listener.setState(WlanSwitch.CODE_PENDING);
            listener.notifyEvent(WlanSwitch.CODE_CONNECTING);
            // 将指定SSID手动加入配置中
            if (wifiAdmin.getConfiguredNetwork(listener.getCurrentSsid()) != null) {
                Log.e(TAG, "已经保存，系统会自动连接");
            }
            else {
                wifiAdmin.addAndEnableNetwork(wifiAdmin.createConfiguration(
                        listener.getCurrentSsid(), "", 1));// 将未保存的SSID加入配置中
                Log.e(TAG, "没保存过，尝试连接" + listener.getCurrentSsid());
            }
            startWaitTimers();
        }
    }
    
    // 开启两个循环的TimerTask
    private void startWaitTimers() {
        Log.d(TAG, "TURN ON BEGIN WAIT SYSTEM");
        shortTask = new ShortLoopTask();
        timer = new Timer();
        // The first run is immediate, then one run every 600 ms on the timer's background thread.
        timer.schedule(shortTask, 0, 600);
    }
    
    /**
     * Overridden by both subclasses to compare against their own chosen name. contains means Lab
     * also matches Lab-5G.
     */
    protected boolean matchesTarget(String ssid) {
        return ssid.contains(listener.getCurrentSsid());
    }
    
    public void interrupt() {
        Log.d(TAG, "WLAN interrupt,timer cancel");
        // Null checks cover a call made before activate() reached startWaitTimers(), such as when
        // the listener was already on.
        if (shortTask != null)
            shortTask.cancel();
        if (longTask != null)
            longTask.cancel();
        if (timer != null)
            timer.cancel();
    }
    
    /**
     * ticks reaches 1 to 5 on the runs at 0 to 2400 ms; the run at 3000 ms hands off to
     * LongLoopTask. The whole body is inside a catch-all so that an exception cannot end the timer
     * thread.
     */
    private class ShortLoopTask extends TimerTask {
        // 最初只sleep 0.6秒，然后进入long loop
        private int limit = 5;
        private int ticks = 0;
        
        @Override
        public void run() {
            try{if (listener.isOn()) {
                cancel();
            }
            Log.d(TAG, "ShortLoopTimerTask sleep 600ms - " + ticks);
            ticks++;
            if (ticks > limit) {
                cancel();
                longTask = new LongLoopTask();
                try {
                    // The catch covers a timer already cancelled by interrupt(), where schedule
                    // throws IllegalStateException.
                    timer.schedule(longTask, 2000, 2000);
                } catch (Exception e) {
                    Log.e(TAG, "TIMER IS CANCELED");
                    return;
                }
                return;
            }
            String ssid = wifiAdmin.getSsid();
            if (ssid == null || ssid.equals("")) {
                // state: connecting
            } else {
                // Stops only on the target name with an address other than 0.0.0.0.
                if (ssid.contains(listener.getCurrentSsid())) {
                    if (!NetworkUtils.isEqual(wifiAdmin.getIpAddressString(),
                            "0.0.0.0")) {
                        Log.d(TAG, "已经连上目标网络：" + ssid);
                        cancel();
                        // state: got ip
                    } else {
                        // state: connected
                        Log.e(TAG, "连接到目标ssid，但未获得IP，有可能是由于addNetwork导致的");
                    }
                } else {
                    Log.e(TAG, "连上其他网络：" + wifiAdmin.getSsid());
                    // On another network the configuration is re-added and the long loop starts at
                    // once.
                    wifiAdmin.addAndEnableNetwork(wifiAdmin.createConfiguration(
                            listener.getCurrentSsid(), "", 1));// 将未保存的SSID加入配置中
                    cancel();
                    longTask = new LongLoopTask();
                    timer.schedule(longTask, 2000, 2000);
                }
            }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs every 2 s. Runs 1 to 9 poll; the tenth run, 18 s after the first, reports
     * STATUS_DISCONNECTED with event 1.
     */
    private class LongLoopTask extends TimerTask
    {
        private int limit = 9;
        private int ticks = 0;
        
        @Override
        public void run() {
            if (listener.isOn()) {
                cancel();
                return;
            }
            Log.d(TAG, "LongLoopTimerTask sleep 2s - " + ticks);
            ticks++;
            if (ticks > limit) {
                listener.setState(WlanSwitch.STATUS_DISCONNECTED);
                listener.notifyEvent(1);
                // cancel() only stops later runs, so this run returns too.
                cancel();
                return;
            }
            // From the second run on, every run sends event 6 and re-adds and enables the
            // configuration for the current name.
            if (ticks > 1) {
                listener.notifyEvent(6);
                // ticks > 1 时手动连接
                Log.d("ACCOUNT", "ADDING NETWORK FOR "
                        + listener.getCurrentSsid());
                wifiAdmin.addAndEnableNetwork(wifiAdmin.createConfiguration(
                        listener.getCurrentSsid(), "", 1));// 将未保存的SSID加入配置中
            }
            String ssid = wifiAdmin.getSsid();
            if (ssid != null && !ssid.equals("")) {
                Log.d(TAG, "wifiAdmin.getSSID()：" + wifiAdmin.getSsid());
                // Uses the overridable matchesTarget(), so this class compares against the
                // listener's current name.
                if (!matchesTarget(ssid)) {
                    Log.d(TAG, "连接上，但非" + listener.getCurrentSsid());
                    wifiAdmin.addAndEnableNetwork(wifiAdmin.createConfiguration(
                            listener.getCurrentSsid(), "", 1));// 将未保存的SSID加入配置中
                } else {
                    if (!NetworkUtils.isEqual(wifiAdmin.getIpAddressString(),
                            "0.0.0.0")) {
                        Log.d(TAG, "已获取IP地址，返回");
                        cancel();
                    }
                }
            }
        }
    }
}

/*
 * Connects the device to a network taken from the stored authentication profiles. activate()
 * checks every scan result against every profile's primary and alternate name, switches the
 * profile store and the listener's current name to the match, and saves a configuration if needed.
 * The connection is then watched on a java.util.Timer thread, first by a task polling every 600 ms
 * and then by one polling every 2 s. Both tasks read this object's ssid, wifiAdmin, listener and
 * timer, and interrupt() cancels the tasks and timer held at that moment.
 */
package com.obsalin.login;

import android.net.wifi.ScanResult;
import android.util.Log;

import com.obsalin.applauncher.WifiAdmin;
import com.obsalin.di.Inject;
import com.obsalin.image.NetworkUtils;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.provider2.WifiScanProvider;
import com.obsalin.school.AuthProfile;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 开启WLAN的策略，采用"等待系统优先自动连接"的策略
 */
public class NetAlterTurnOnStrategy extends OldTurnOnStrategy
{
    private static final String TAG = "WLANNetAlterTurnOnStrategy";
    private WifiAdmin wifiAdmin = null;
    @Inject
    private WlanSwitch listener;
    @Inject 
    private WifiScanProvider scanner;
    @Inject
    private AuthProfileRepository profileStore;
    /**
     * Replaced by startWaitTimers(). After interrupt() cancels it, a schedule call from a task
     * throws IllegalStateException.
     */
    private Timer timer = null;
    /**
     * The target name, reset to null before each scan so an earlier choice never counts;
     * matchesTarget() and both loop tasks read it.
     */
    private String ssid;
    private TimerTask shortTask;
    private TimerTask longTask;
    private List<ScanResult> scanResults;
    private List<AuthProfile> profiles;
    /**
     * The profile of the last match found by the scan loop.
     */
    private AuthProfile profile;
    
    public NetAlterTurnOnStrategy() {
    }
    
    public NetAlterTurnOnStrategy(WlanSwitch listener) {
        this.listener = listener;
    }
    
    @Override
    public void activate() {
        Log.d(TAG, "WLANNetAlterTurnOnStrategy is choosen to be the strategy!");
        boolean alreadyOn = false;
        wifiAdmin = WifiAdmin.getInstance();

        // Called before any check, so it runs on every path through activate().
        listener.registerStateReceiver();
        // 首先，如果已经连接，则直接返回
        if (listener.isOn()) {
            listener.dispatchEvent(WlanSwitch.CODE_SUCCESS, true);
            alreadyOn = true;
        }

        if (alreadyOn == false) {
            // 已连接到目标SSID
            if (listener.matchesTarget(wifiAdmin.getSsid()))
            {
                listener.setState(WlanSwitch.STATUS_CONNECTED);
                listener.notifyEvent(WlanSwitch.CODE_SUCCESS);
                return;
            }
            // 在扫描结果中查找与已保存配置匹配的SSID

            ssid = null;
            profiles = profileStore.getAllProfiles();    

            scanResults = scanner.getScanResults(false);
            // There is no break, so each match overwrites profile and ssid and calls
            // setCurrentSsid and switchProfile again, and the last match wins. Example: scans [A,
            // B], with P1 named A and P2 having alternate B. The pass over A picks P1 and A, then
            // the pass over B switches to P2 and B. For one profile the primary name is checked
            // before the alternate.
            for (int i = 0; i < scanResults.size(); i ++) {
                for (int j = 0; j < profiles.size(); j ++) {
                    
                    // find currentSsid first
                    if (scanResults.get(i).SSID.equals(profiles.get(j).getSsid())) {
                        profile = profiles.get(j);
                        ssid = profile.getSsid();
                        listener.setCurrentSsid(ssid);
                        profileStore.switchProfile(profile);
                    }
                    // if not, maybe just alternateSsid is found
                    else if (scanResults.get(i).SSID.equals(profiles.get(j).getAlterSsid())) {
                        profile = profiles.get(j);
                        ssid = profile.getAlterSsid();
                        listener.setCurrentSsid(ssid);
                        profileStore.switchProfile(profile);
                    }
                }
            }

            // An empty scan list or an empty profile list leaves ssid null, so the user gets
            // CODE_NO_WLAN and no timer starts.
            if (ssid == null) {
                // still no ssid found
                Log.d(TAG, "没有发现可用的ssid，取消连接操作");
                listener.notifyEvent(WlanSwitch.CODE_NO_WLAN);
                return;
            } else {
                listener.setState(WlanSwitch.CODE_PENDING);
                listener.notifyEvent(WlanSwitch.CODE_CONNECTING);
                // 将指定SSID手动加入配置中
                if (wifiAdmin.getConfiguredNetwork(ssid) != null) {
                    Log.e(TAG, "已经保存，系统会自动连接");
                } else {
                    wifiAdmin.addAndEnableNetwork(wifiAdmin.createConfiguration(ssid,
                            "", 1));// 将未保存的SSID加入配置中
                    Log.e(TAG, "没保存过，尝试连接" + ssid);
                }

                startWaitTimers();
            }
        }
        
        
    }

    // 开启两个循环的TimerTask
    private void startWaitTimers() {

        Log.d(TAG, "TURN ON BEGIN WAIT SYSTEM");
        shortTask = new NetAlterShortLoopTask();
        timer = new Timer();
        // The first run is immediate, then one run every 600 ms on the timer thread.
        timer.schedule(shortTask, 0, 600);
        
    }
    

    
    @Override
    protected boolean matchesTarget(String ssid) {
        // contains rather than equals: with target Lab, both a quoted "Lab" and Lab-5G match.
        return ssid.contains(this.ssid);
    }
    
    @Override
    public void interrupt() {
        Log.d(TAG, "WLAN interrupt,timer cancel");
        // Null checks cover a call made before startWaitTimers() ran, for example after the
        // CODE_NO_WLAN return.
        if (shortTask != null)
            shortTask.cancel();
        if (longTask != null)
            longTask.cancel();
        if (timer != null)
            timer.cancel();
    }
    
    /**
     * ticks reaches 1 to 5 on the runs at 0 to 2400 ms, and the run at 3000 ms hands off to the
     * long loop. Unlike the other strategies, a run that finds the listener on only cancels and
     * does nothing else.
     */
    private class NetAlterShortLoopTask extends TimerTask {
        // 最初只sleep 0.6秒，然后进入long loop
        private int limit = 5;
        private int ticks = 0;
        
        @Override
        public void run() {
            // Every exception from a run is caught and logged. An exception escaping a TimerTask
            // would end the Timer's thread and stop all its tasks.
            try {
                if (listener.isOn()) {
                    cancel();
                } else {
                    Log.d(TAG, "ShortLoopTimerTask sleep 600ms - " + ticks);
                    ticks++;
                    if (ticks > limit) {
                        cancel();
                        longTask = new NetAlterLongLoopTask();
                        try {
                            // The catch covers a timer already cancelled by interrupt(), where
                            // schedule throws IllegalStateException.
                            timer.schedule(longTask, 2000, 2000);
                        } catch (Exception e) {
                            Log.e(TAG, "TIMER IS CANCELED");
                            return;
                        }
                        return;
                    }
                    String ssid = wifiAdmin.getSsid();

                    Log.d(TAG, "获取连接的ssid :" + ssid);

                    // A null or empty name is treated as still connecting, so this run does
                    // nothing more.
                    if (ssid == null || ssid.equals("")) {
                        // state: connecting
                    } else {
                        // The field must be qualified here because the local ssid hides it.
                        if (ssid.contains(NetAlterTurnOnStrategy.this.ssid)) {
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
                            // On another network the configuration is re-added and the long loop
                            // starts at once, skipping the remaining short ticks.
                            wifiAdmin.addAndEnableNetwork(wifiAdmin.createConfiguration(
                                    NetAlterTurnOnStrategy.this.ssid, "", 1));// 将未保存的SSID加入配置中
                            cancel();
                            longTask = new NetAlterLongLoopTask();
                            timer.schedule(longTask, 2000, 2000);
                        }
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "TIMER", e);
            }
        }
    }
    
    /**
     * Runs every 2 s. Runs 1 to 9 poll; the tenth run, 18 s after the first, sets
     * STATUS_DISCONNECTED, sends event 1 and stops.
     */
    private class NetAlterLongLoopTask extends TimerTask {
        private int limit = 9;
        private int ticks = 0;
        
        @Override
        public void run() {
            if (listener.isOn()) {
                // cancel() only stops later runs, so this run returns too.
                cancel();
                return;
            }
            Log.d(TAG, "LongLoopTimerTask sleep 2s - " + ticks);
            ticks++;
            if (ticks > limit) {
                listener.setState(WlanSwitch.STATUS_DISCONNECTED);
                listener.notifyEvent(1);
                cancel();
                return;
            }
            // From the second run on, every run sends event 6 and re-adds and enables the target
            // configuration.
            if (ticks > 1) {
                listener.notifyEvent(6);

                // ticks > 1 时手动连接
                Log.d("ACCOUNT", "ADDING NETWORK FOR "
                        + ssid);
                // Here ssid is still the outer field, because the local ssid is only declared
                // below. After that declaration the field has to be written as
                // NetAlterTurnOnStrategy.this.ssid.
                wifiAdmin.addAndEnableNetwork(wifiAdmin.createConfiguration(
                        ssid, "", 1));// 将未保存的SSID加入配置中
            }
            String ssid = wifiAdmin.getSsid();
            if (ssid != null && !ssid.equals("")) {
                Log.d(TAG, "wifiAdmin.getSSID()：" + wifiAdmin.getSsid());
                // matchesTarget() checks against the outer field, not the local name just read.
                if (!matchesTarget(ssid)) {
                    Log.d(TAG, "连接上，但非" + NetAlterTurnOnStrategy.this.ssid);
                    wifiAdmin.addAndEnableNetwork(wifiAdmin.createConfiguration(
                            NetAlterTurnOnStrategy.this.ssid, "", 1));// 将未保存的SSID加入配置中
                } else {
                    if (!NetworkUtils.isEqual(
                            wifiAdmin.getIpAddressString(), "0.0.0.0")) {
                        Log.d(TAG, "已获取IP地址，返回");
                        cancel();
                    }
                }
            }
        }
    }
}

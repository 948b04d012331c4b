/*
 * Connects the device to one wireless network picked from the scan list, preferring the listener's
 * current network name and falling back to its alternate name. activate() stops early when the
 * listener is already on or says the current network matches its target. Otherwise it picks
 * targetSsid, saves a configuration if none exists and starts a java.util.Timer. On that timer's
 * single thread a 600 ms polling task hands off to a 2 s polling task. Both tasks read targetSsid,
 * wifiAdmin, listener and timer from this object, and interrupt() cancels whatever tasks and timer
 * are held at that moment.
 */
package com.obsalin.login;

import android.net.wifi.ScanResult;
import android.util.Log;

import com.obsalin.applauncher.WifiAdmin;
import com.obsalin.di.Inject;
import com.obsalin.image.NetworkUtils;
import com.obsalin.provider2.WifiScanProvider;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 开启WLAN的策略，采用"等待系统优先自动连接"的策略
 */
public class AlterTurnOnStrategy extends OldTurnOnStrategy
{
    private static final String TAG = "WLANAlterTurnOnStrategy";
    /**
     * Set from WifiAdmin.getInstance() at the start of activate(); the timer tasks use it, so
     * activate() must run before they do.
     */
    private WifiAdmin wifiAdmin = null;
    /**
     * Separate from the private listener field of OldTurnOnStrategy; only this field is used by
     * the code in this class.
     */
    @Inject
    private WlanSwitch listener;
    @Inject 
    private WifiScanProvider scanner;
    /**
     * Replaced by startWaitTimers(). Both loop tasks schedule onto it, so after interrupt()
     * cancels it a later schedule call throws IllegalStateException.
     */
    private Timer timer = null;
    /**
     * Chosen in activate() from currentSsid or alternateSsid; matchesTarget() and both loop tasks
     * compare against it.
     */
    private String targetSsid;
    private String currentSsid;
    private String alternateSsid;
    private TimerTask shortTask;
    private TimerTask longTask;
    private List<ScanResult> scanResults;
    
    public AlterTurnOnStrategy() {
    }
    
    public AlterTurnOnStrategy(WlanSwitch listener) {
        this.listener = listener;
    }
    
    @Override
    public void activate() {
        Log.d(TAG, "WLANAlterTurnOnStrategy is choosen to be the strategy!");
        boolean alreadyOn = false;
        wifiAdmin = WifiAdmin.getInstance();

        // Called before any check, so it runs on every path through activate().
        listener.registerStateReceiver();
        // 首先，如果已经连接，则直接返回
        if (listener.isOn()) {
            listener.dispatchEvent(WlanSwitch.CODE_SUCCESS, true);
            alreadyOn = true;
        }

        // The rest runs only when the listener was not on; the success path above falls through to
        // the end without starting timers.
        if (alreadyOn == false) {
            // 已连接到目标SSID
            if (listener.matchesTarget(wifiAdmin.getSsid()))
            {
                listener.setState(WlanSwitch.STATUS_CONNECTED);
                listener.notifyEvent(WlanSwitch.CODE_SUCCESS);
                return;
            }
            // 在扫描结果中查找可用的SSID

            currentSsid = listener.getCurrentSsid();
            alternateSsid = listener.getAlterSsid();

            boolean currentFound = false;
            boolean alternateFound = false;

            // An empty list skips the loop, leaves both flags false and ends in CODE_NO_WLAN.
            scanResults = scanner.getScanResults(false);
            // The loop stops at the first entry whose name equals either name, so list order
            // decides. With entries [Alt, Cur] it breaks at Alt with alternateFound true and
            // currentFound false. Within one entry the current name is checked first.
            for (int i = 0; i < scanResults.size(); i ++) {
                // find currentSsid first
                if (scanResults.get(i).SSID.equals(currentSsid)) {
                    currentFound = true;
                    break;
                }

                // if not, maybe just alternateSsid is found
                if (alternateSsid != null) {
                    if (scanResults.get(i).SSID.equals(alternateSsid)) {
                        alternateFound = true;
                        break;
                    }
                }
            }

            // The current name wins only when it was the first match found; a null alternateSsid
            // can never be found.
            if (currentFound) {
                // current ssid is here
                targetSsid = currentSsid;
            } else {
                if (alternateFound) {
                    // ok, try to connect alternateSsid
                    targetSsid = alternateSsid;
                } else {
                    // still no ssid found
                    Log.d(TAG, "没有发现可用的ssid，取消连接操作");
                    listener.notifyEvent(WlanSwitch.CODE_NO_WLAN);
                    return;
                }
            }

            // The pending state and connecting event are sent before any configuration change, so
            // observers see them before polling begins.
            listener.setState(WlanSwitch.CODE_PENDING);
            listener.notifyEvent(WlanSwitch.CODE_CONNECTING);
            // 将指定SSID手动加入配置中
            if (wifiAdmin.getConfiguredNetwork(targetSsid) != null) {
                Log.e(TAG, "已经保存，系统会自动连接");
            } else {
                wifiAdmin.addAndEnableNetwork(wifiAdmin.createConfiguration(targetSsid,
                        "", 1));// 将未保存的SSID加入配置中
                Log.e(TAG, "没保存过，尝试连接" + targetSsid);
            }
            
            startWaitTimers();
        }
        
        
    }

    // 开启两个循环的TimerTask
    private void startWaitTimers() {

        Log.d(TAG, "TURN ON BEGIN WAIT SYSTEM");
        shortTask = new AlterShortLoopTask();
        timer = new Timer();
        // The first run is immediate, then one run every 600 ms on the timer's background thread.
        timer.schedule(shortTask, 0, 600);
        
    }
    

    
    @Override
    protected boolean matchesTarget(String ssid) {
        // contains rather than equals: with target Lab, both a quoted "Lab" and Lab-5G match.
        return ssid.contains(targetSsid);
    }
    
    @Override
    public void interrupt() {
        // Tasks are cancelled before the timer. Each null check covers a call made before
        // startWaitTimers() ever ran, such as after an early return in activate().
        Log.d(TAG, "WLAN interrupt,timer cancel");
        if (shortTask != null)
            shortTask.cancel();
        if (longTask != null)
            longTask.cancel();
        if (timer != null)
            timer.cancel();
    }
    
    /**
     * ticks reaches 1 to 5 on the runs at 0, 600, 1200, 1800 and 2400 ms. On the run at 3000 ms
     * ticks becomes 6, exceeds limit, and control passes to AlterLongLoopTask, whose first run
     * comes 2 s later.
     */
    private class AlterShortLoopTask extends TimerTask {
        // 最初只sleep 0.6秒，然后进入long loop
        private int limit = 5;
        private int ticks = 0;
        
        @Override
        public void run() {
            if (listener.isOn()) {
                cancel();
            }
            Log.d(TAG, "ShortLoopTimerTask sleep 600ms - " + ticks);
            ticks++;
            if (ticks > limit) {
                cancel();
                longTask = new AlterLongLoopTask();
                // The catch covers a timer already cancelled by interrupt(), where schedule throws
                // IllegalStateException.
                try {
                    timer.schedule(longTask, 2000, 2000);
                } catch (Exception e) {
                    Log.e(TAG, "TIMER IS CANCELED");
                    return;
                }
                return;
            }
            String ssid = wifiAdmin.getSsid();

            Log.d(TAG, "获取连接的ssid :" + ssid);

            // A null or empty name is treated as still connecting; this run does nothing more.
            if (ssid == null || ssid.equals("")) {
                // state: connecting
            } else {
                if (ssid.contains(targetSsid)) {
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
                    // On some other network the target configuration is added again and the long
                    // loop starts at once, skipping the remaining short ticks.
                    wifiAdmin.addAndEnableNetwork(wifiAdmin.createConfiguration(
                            targetSsid, "", 1));// 将未保存的SSID加入配置中
                    cancel();
                    longTask = new AlterLongLoopTask();
                    timer.schedule(longTask, 2000, 2000);
                }
            }
        }
    }
    
    /**
     * Runs every 2 s. Runs 1 to 9 poll; the tenth run, 18 s after the first, sets
     * STATUS_DISCONNECTED, sends event 1 and stops.
     */
    private class AlterLongLoopTask extends TimerTask {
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
                cancel();
                return;
            }
            // From the second run on, every run sends event 6 and re-adds and enables the target
            // configuration before checking the current network.
            if (ticks > 1) {
                listener.notifyEvent(6);

                // ticks > 1 时手动连接
                Log.d("ACCOUNT", "ADDING NETWORK FOR "
                        + targetSsid);
                wifiAdmin.addAndEnableNetwork(wifiAdmin.createConfiguration(
                        targetSsid, "", 1));// 将未保存的SSID加入配置中
            }
            String ssid = wifiAdmin.getSsid();
            if (ssid != null && !ssid.equals("")) {
                Log.d(TAG, "wifiAdmin.getSSID()：" + wifiAdmin.getSsid());
                // Uses this class's matchesTarget(), so the same substring rule applies as in the
                // short loop.
                if (!matchesTarget(ssid)) {
                    Log.d(TAG, "连接上，但非" + targetSsid);
                    wifiAdmin.addAndEnableNetwork(wifiAdmin.createConfiguration(
                            targetSsid, "", 1));// 将未保存的SSID加入配置中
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

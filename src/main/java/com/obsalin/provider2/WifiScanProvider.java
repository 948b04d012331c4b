/*
 * Scans for nearby Wi-Fi networks and keeps the latest list, without empty-SSID entries, in a
 * static cache shared by all instances. getScanResults scans on demand or reuses that cache.
 * startScanning runs a loop that posts a message to a main-looper handler each second; each
 * message scans on the main thread and queues another scan on a five-thread pool, until
 * stopScanning clears the flag. The no-arg constructor relies on injection and sets up the rest
 * lazily.
 */
package com.obsalin.provider2;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obsalin.di.Inject;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class WifiScanProvider {
    public static final String TAG = "SSIDProvider";
    /**
     * Static, so every instance and the static scan tasks read and replace the same list; it stays
     * null until a scan succeeds.
     */
    private static List<ScanResult> scanResults;
    private static WifiManager wifiManager;
    final int scanIntervalMs = 1000;
    @Inject
    private Context context;
    private Handler handler;
    private volatile boolean scanning = false;
    private Executor scanExecutor;
    private Executor loopExecutor;

    public WifiScanProvider() {
    }

    public WifiScanProvider(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        scanExecutor = Executors.newFixedThreadPool(5);
        loopExecutor = Executors.newFixedThreadPool(1);
        handler = new ScanHandler(this);
    }

    /**
     * Requires the injected context. Every call creates fresh thread pools and a new handler.
     */
    private void initialize() {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        scanExecutor = Executors.newFixedThreadPool(5);
        loopExecutor = Executors.newFixedThreadPool(1);
        handler = new ScanHandler(this);
    }

    /**
     * @param useCache - 为false时重新扫描一次；为true时仅在没有缓存结果时扫描
     * @return currentSSIDlist 用户当前环境下的SSID列表
     */
    public List<ScanResult> getScanResults(boolean useCache) {
        if (wifiManager == null) {
            initialize();
        }
        // With useCache true a scan runs only while no result has ever been stored; with false it
        // always rescans first.
        if (!useCache) {
            performScan();
        } else if (scanResults == null) {
            performScan();
        }
        return scanResults;
    }

    /**
     * Static and synchronized, so scans from callers, the handler and pool threads run one at a
     * time. startScan only requests a scan, so the list read right after it can still be from an
     * earlier scan. Empty-SSID entries are removed in place, and i steps back after each removal
     * so the element shifted into slot i is not skipped: ["a","","","b"] becomes ["a","b"]. On an
     * exception the previous cache stays.
     */
    private synchronized static void performScan() {
        try {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            wifiManager.startScan();
            List<ScanResult> results = wifiManager.getScanResults();
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i).SSID.equals("")) {
                    results.remove(i);
                    i--;
                }
            }
            scanResults = results;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startScanning() {
        if (loopExecutor == null) {
            initialize();
        }
        // The flag is set before submitting so the loop's first check passes. loopExecutor has a
        // single thread, so a second loop submitted while one is running waits until that loop
        // ends.
        scanning = true;
        try {
            loopExecutor.execute(new ScanLoop());
        } catch (Exception e) {
            Log.d(TAG, "扫描ssid列表失败");
        }
    }

    public void stopScanning() {
        if (wifiManager == null) {
            initialize();
        }
        // The loop sees the cleared flag at its next check, so at most one more message can be
        // posted after this returns.
        scanning = false;
    }

    public static class ScanHandler extends Handler {
        private final WeakReference<WifiScanProvider> outerRef;
        public static final int MSG_SCAN = 123;

        public ScanHandler(WifiScanProvider provider) {
            super(Looper.getMainLooper());
            // The weak reference keeps the handler from holding the provider alive; once the
            // provider is collected, get() returns null and the resulting exception is caught
            // below.
            outerRef = new WeakReference<WifiScanProvider>(provider);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread for every message before the switch, so each MSG_SCAN causes
            // two scans: this one and the pooled ScanTask.
            performScan();
            switch (msg.what) {
                case MSG_SCAN:
                    try {
                        outerRef.get().scanExecutor.execute(new ScanTask());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    static class ScanTask implements Runnable {
        @Override
        public void run() {
            performScan();
        }
    }

    class ScanLoop implements Runnable {

        @Override
        public void run() {
            // The volatile flag is read on each pass. One MSG_SCAN is posted roughly every
            // scanIntervalMs (1000 ms), and an interrupt only cuts that sleep short.
            while (scanning) {
                try {
                    Message msg = Message.obtain(handler);
                    msg.what = ScanHandler.MSG_SCAN;
                    msg.sendToTarget();
                    Thread.sleep(scanIntervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}

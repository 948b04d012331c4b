/*
 * Lists nearby Wi-Fi networks for choosing an SSID. onCreate resolves a WifiScanProvider and an
 * AuthProfileRepository from the Injector, then runs ScanRunnable on a single-thread executor. The
 * runnable fetches scan results, sorts them with ScanResultLevelComparator, turns them into
 * adapterData rows and posts MSG_SCAN_DONE to handler. HighlightAdapter draws the row at
 * selectedPosition differently from the rest, and the item-click and confirm listeners are built
 * with this activity.
 */
package com.obsalin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obsalin.di.Injector;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.provider2.WifiScanProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlterSSIDActivity extends Activity {
    private static final String KEY_NAME = "key";
    private static final String KEY_VALUE = "value";
    private static final String LOG_TAG = "AlterSSIDActivity";
    private static final int MSG_SCAN_DONE = 1;
    SimpleAdapter adapter;
    /**
     * Rows built by buildAdapterData on the scan thread; each row's position matches the same
     * index in scanResults.
     */
    List<Map<String, Object>> adapterData;
    Context context;
    ListView listView;
    private ExecutorService executor;

    private Handler handler;
    private Injector serviceManager;
    private List<ScanResult> scanResults;
    AuthProfileRepository profileRepository;

    Button confirmButton;
    private WifiScanProvider wifiScanner;
    ScanResult selectedResult;
    /**
     * -1 matches no list position, so HighlightAdapter highlights nothing until this is set to a
     * row index.
     */
    int selectedPosition = -1;

    class ScanRunnable implements Runnable {
        @Override
        public void run() {
            int tryCount = 0;
            // retry the scan until it returns results, at most five attempts
            do {
                AlterSSIDActivity.this.scanResults = AlterSSIDActivity.this.wifiScanner.getScanResults(false);
                if (scanResults.size() > 0 || tryCount > 3)
                    break;
                tryCount++;
            } while (true);
            try {
                // The fixed pause comes after the retry loop, so the retries themselves run back
                // to back with no wait between them.
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sorting goes through an array and the list is then cleared and refilled, so
            // scanResults keeps the same list object but in the sorted order.
            ScanResult[] sorted = AlterSSIDActivity.this.scanResults.toArray(new ScanResult[AlterSSIDActivity.this.scanResults.size()]);
            Arrays.sort(sorted, new ScanResultLevelComparator(this));
            AlterSSIDActivity.this.scanResults.clear();
            for (ScanResult scanResult : Arrays.asList(sorted)) {
                AlterSSIDActivity.this.scanResults.add(scanResult);
            }
            // adapterData is written before MSG_SCAN_DONE is sent, so the rows are complete by the
            // time that message is handled.
            AlterSSIDActivity.this.adapterData = AlterSSIDActivity.this.buildAdapterData(AlterSSIDActivity.this.scanResults);
            try {
                // Message.obtain sets handler as the target, so sendToTarget queues MSG_SCAN_DONE
                // on that handler.
                Message msg = Message.obtain(AlterSSIDActivity.this.handler);
                msg.what = AlterSSIDActivity.MSG_SCAN_DONE;
                msg.sendToTarget();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Draws the selectedPosition row with a grey background, white text and a visible arrow.
     * Other rows get a transparent background and hide the arrow. The row layout must contain
     * text and arrow_right.
     */
    class HighlightAdapter extends SimpleAdapter {
        public HighlightAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView binds the row map to the layout; both branches below then set the
            // background, text color and arrow, because recycled row views keep whatever the
            // previous row left.
            View v = super.getView(position, convertView, parent);
            TextView text = (TextView) v.findViewById(R.id.text);
            ImageView arrow = (ImageView) v.findViewById(R.id.arrow_right);
            if (position == selectedPosition) {
                v.setBackgroundColor(Color.parseColor("#7F7F7F"));
                text.setTextColor(Color.WHITE);
                arrow.setVisibility(View.VISIBLE);
            } else {
                v.setBackgroundColor(Color.TRANSPARENT);
                text.setTextColor(Color.parseColor("#727171"));
                arrow.setVisibility(View.GONE);
            }
            return v;
        }
    }

    @Override
    @SuppressLint({"HandlerLeak"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v4_activity_alter_ssid);
        this.context = this;
        this.serviceManager = Injector.getInstance();
        this.wifiScanner = this.serviceManager.resolve(WifiScanProvider.class);
        this.profileRepository = this.serviceManager.resolve(AuthProfileRepository.class);
        this.confirmButton = (Button) findViewById(R.id.confirm_btn);
        this.listView = (ListView) findViewById(R.id.ssidlistview);
        // With one thread, scans run one at a time; a ScanRunnable queued by rescan waits until
        // the running one ends.
        this.executor = Executors.newFixedThreadPool(1);
        this.executor.execute(new ScanRunnable());
        this.handler = new AlterSSIDHandler(this);
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan thread ends with the screen.
        this.executor.shutdown();
    }

    private void setListeners(){
        this.listView.setOnItemClickListener(new AlterSsidItemClickListener(this));
        this.confirmButton.setOnClickListener(new AlterSsidConfirmListener(this));
    }

    private void rescan(){
        // Queues another full scan on the same executor; once onDestroy has called shutdown, the
        // executor rejects new tasks.
        this.executor.execute(new ScanRunnable());
    }

    /**
     * Builds one LinkedHashMap per ScanResult, with key holding the SSID for display and value
     * holding the ScanResult itself; an empty list gives an empty row list, and rows keep the
     * order of results.
     */
    private List<Map<String, Object>> buildAdapterData(List<ScanResult> results) {
        List<Map<String, Object>> data = new ArrayList();
        for (int i = 0; i < results.size(); i++) {
            Map<String, Object> map = new LinkedHashMap();
            map.put(KEY_NAME, results.get(i).SSID);
            map.put(KEY_VALUE, results.get(i));
            data.add(map);
        }
        Log.d(LOG_TAG, "adapter.length" + data.size());
        return data;
    }
}

/*
 * Records which Wi-Fi scan row was tapped in AlterSSIDActivity, redraws the list, stores the row's
 * scan result and enables the confirm button.
 */
package com.obsalin;

import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class AlterSsidItemClickListener implements AdapterView.OnItemClickListener {
    final AlterSSIDActivity activity;

    AlterSsidItemClickListener(AlterSSIDActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.selectedPosition = position;
        // Redraws the list after selectedPosition changes so row views are rebuilt with the new
        // choice.
        activity.adapter.notifyDataSetChanged();

        Map<String, Object> row = activity.adapterData.get(position);

        // Each adapter row map holds its ScanResult under the "value" key;
        // AlterSsidConfirmListener later reads its SSID.
        ScanResult selected = (ScanResult) row.get("value");
        activity.selectedResult = selected;
        activity.confirmButton.setEnabled(true);
    }
}

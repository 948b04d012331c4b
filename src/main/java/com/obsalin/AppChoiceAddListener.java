/*
 * Moves a tapped app from AppChoiceActivity's out list into its chosen in list, which holds at
 * most eight apps, then refreshes both lists.
 */
package com.obsalin;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obsalin.entity.AppInfo;

import java.util.ArrayList;

class AppChoiceAddListener implements AdapterView.OnItemClickListener {
    final AppChoiceActivity activity;

    AppChoiceAddListener(AppChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With eight or more apps already chosen, only a toast says the list is full and nothing
        // moves; a null inApps counts as empty and is created on first add.
        if (activity.inApps != null && activity.inApps.size() >= 8) {
            Toast.makeText(activity, "应用数已满", Toast.LENGTH_SHORT).show();
            return;
        }
        AppInfo app = activity.outAdapter.getApp(position);
        if (activity.inApps == null) {
            activity.inApps = new ArrayList<>();
        }
        activity.inApps.add(app);
        activity.inAdapter.setApps(activity.inApps);
        activity.inAdapter.notifyDataSetChanged();
        // Removal is by index, so outApps must keep the same order as outAdapter.
        activity.outApps.remove(position);
        activity.updateOutList(activity.outApps);
    }
}

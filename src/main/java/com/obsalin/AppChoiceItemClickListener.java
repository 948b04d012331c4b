package com.obsalin;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards the clicked list position to moveToOut and ignores the row id.
 */
class AppChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final AppChoiceActivity activity;

    AppChoiceItemClickListener(AppChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.moveToOut(position);
    }
}

/*
 * Closes InformationActivity when its close view is clicked, returning to the screen beneath it.
 */
package com.obsalin;

import android.view.View;

class InformationCloseListener implements View.OnClickListener {
    final InformationActivity activity;

    InformationCloseListener(InformationActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}

/*
 * Closes the app-choice screen through AppChoiceActivity.finishWithResult when the done button is
 * clicked.
 */
package com.obsalin;

import android.view.View;

class AppChoiceDoneListener implements View.OnClickListener {
    final AppChoiceActivity activity;

    AppChoiceDoneListener(AppChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithResult();
    }
}

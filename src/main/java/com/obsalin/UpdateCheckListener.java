/*
 * On click, runs a manual update check with the Umeng update agent, with its automatic popup
 * turned off so UpdateResultListener reports the result with a toast.
 */
package com.obsalin;

import android.view.View;

import com.umeng.update.UmengUpdateAgent;

class UpdateCheckListener implements View.OnClickListener {
    final InformationActivity activity;

    UpdateCheckListener(InformationActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // UpdateResultListener is set before the update check receives the activity.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UpdateResultListener(this));
        UmengUpdateAgent.update(this.activity);
    }
}

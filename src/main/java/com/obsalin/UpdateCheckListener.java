package com.obsalin;

import android.view.View;

import com.umeng.update.c;

class UpdateCheckListener implements View.OnClickListener {
    final InformationActivity activity;

    UpdateCheckListener(InformationActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // UpdateResultListener is passed to c.a before c.c receives the activity.
        c.c(false);
        c.a(new UpdateResultListener(this));
        c.c(this.activity);
    }
}

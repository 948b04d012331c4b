/*
 * Finishes EntryActivity when its dialog is cancelled, for example by the back key, so the entry
 * flow stops there.
 */
package com.obsalin;

import android.content.DialogInterface;

class EntryCancelListener implements DialogInterface.OnCancelListener {
    final EntryActivity activity;

    EntryCancelListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}

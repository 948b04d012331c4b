/*
 * When the shortcut dialog is declined, passes SHORT_CUT, CANCEL and 1 to h.a, skips shortcut
 * creation, launches the next screen and finishes EntryActivity.
 */
package com.obsalin;

import android.content.DialogInterface;

import com.b.c.h;

class EntryShortcutCancelListener implements DialogInterface.OnClickListener {
    final EntryActivity activity;

    EntryShortcutCancelListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        h.a(activity, "SHORT_CUT", "CANCEL", 1);
        activity.launchNextScreen();
        activity.finish();
    }
}

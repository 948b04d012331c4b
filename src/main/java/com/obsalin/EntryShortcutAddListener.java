/*
 * When the shortcut dialog's add button is pressed, passes SHORT_CUT, ADD and 1 to h.a, creates
 * the shortcut and launches the next screen.
 */
package com.obsalin;

import android.content.DialogInterface;

import com.b.c.h;

class EntryShortcutAddListener implements DialogInterface.OnClickListener {
    final EntryActivity activity;

    EntryShortcutAddListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        h.a(activity, "SHORT_CUT", "ADD", 1);
        activity.createShortcut();
        // Unlike the cancel path, EntryActivity is not finished here.
        activity.launchNextScreen();
    }
}

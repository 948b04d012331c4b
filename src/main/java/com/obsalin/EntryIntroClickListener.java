/*
 * On a tap of the intro screen, releases the four intro images from ImageCache and then moves
 * EntryActivity on to its shortcut setup step.
 */
package com.obsalin;

import android.view.View;

import com.obsalin.image.ImageCache;

class EntryIntroClickListener implements View.OnClickListener {
    final EntryActivity activity;

    EntryIntroClickListener(EntryActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        ImageCache.recycle(R.drawable.v3_intro_1);
        ImageCache.recycle(R.drawable.v3_intro_2);
        ImageCache.recycle(R.drawable.v3_intro_3);
        ImageCache.recycle(R.drawable.v3_intro_4);
        activity.handleShortcutSetup();
    }
}

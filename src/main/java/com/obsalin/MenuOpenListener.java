package com.obsalin;

import android.util.Log;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class MenuOpenListener implements SlidingMenu.OnOpenListener {
    final MainActivity activity;

    MenuOpenListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call of onOpen refreshes MainActivity's settings UI, logging under MainActivity's tag.
     */
    @Override
    public void onOpen() {
        Log.d("MainActivity", "onPageSelected opened");
        this.activity.updateSettingUI();
    }
}

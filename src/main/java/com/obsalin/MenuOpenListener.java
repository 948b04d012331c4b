package com.obsalin;

import android.util.Log;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class MenuOpenListener implements SlidingMenu.d {
    final MainActivity activity;

    MenuOpenListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call of a refreshes MainActivity's settings UI, logging under MainActivity's tag.
     */
    public void a() {
        Log.d("MainActivity", "onPageSelected opened");
        this.activity.updateSettingUI();
    }
}

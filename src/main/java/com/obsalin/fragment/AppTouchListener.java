/*
 * Gives a row button pressed feedback. It sets one background colour on touch-down and restores
 * another on release or cancel. On release it calls performClick, so the AppClickListener set on
 * the same button still runs.
 */
package com.obsalin.fragment;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class AppTouchListener implements View.OnTouchListener {

    final AppRecommendAppListFragment.AppListAdapter adapter;

    AppTouchListener(AppRecommendAppListFragment.AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Other actions, such as ACTION_MOVE, leave the colour as it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(Color.parseColor("#017fa8"));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setBackgroundColor(Color.parseColor("#3cc2ef"));
            v.performClick();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundColor(Color.parseColor("#3cc2ef"));
        }
        // The touch is consumed, so the view's own touch handling does not click a second time.
        return true;
    }

}

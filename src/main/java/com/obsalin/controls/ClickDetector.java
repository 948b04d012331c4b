/*
 * Touch listener that calls the subclass's onTap when a press is released within 200 ms and within
 * 15 px of where it went down. The down time and position are kept in fields between the two
 * events.
 */
package com.obsalin.controls;

import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

public abstract class ClickDetector implements View.OnTouchListener {

    private static final int TAP_TIMEOUT_MS = 200;
    private static final int TAP_SLOP_PX = 15;
    private long downTime;
    private float downX;
    private float downY;


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = Calendar.getInstance().getTimeInMillis();
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                long upTime = Calendar.getInstance().getTimeInMillis();
                // For example, a press down at (10, 10) and up at (19, 22) after 150 ms is exactly
                // 15 px apart, which is not under the slop, so no tap fires.
                if (upTime - downTime < TAP_TIMEOUT_MS
                        && distance(downX, downY, event.getX(), event.getY())  < TAP_SLOP_PX) {
                    onTap(v, event);
                }
                break;
        }
        // Every event is consumed, which keeps the later move and up events of the gesture coming
        // to this listener.
        return true;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public abstract void onTap(View v, MotionEvent event);
}

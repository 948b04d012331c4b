package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (not served), with the members the app calls: a small
 * side menu laid over the activity's window. It shows the menu view at the left
 * edge, dims the content beside it, and closes on a tap on the content.
 */
public class SlidingMenu extends FrameLayout {

    public interface OnOpenListener {
        void onOpen();
    }

    private View menu;
    private int behindWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private OnOpenListener openListener;

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(GONE);
    }

    /**
     * The mode is ignored and the menu always shows at the left edge, while the library places it
     * on the side the mode names.
     */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchMode) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setBehindOffsetRes(int resId) {
    }

    public void setFadeDegree(float degree) {
        setBackgroundColor(Color.argb((int) (255 * degree), 0, 0, 0));
    }

    /** The menu lies over the window's content. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        menu.setClickable(true);
        addView(menu, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.START));
    }

    public View getMenu() {
        return menu;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        if (menu != null) {
            menu.getLayoutParams().width = width;
            menu.requestLayout();
        }
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    /**
     * The flag is ignored and the menu appears or hides at once, while the library slides it with
     * an animation when asked to.
     */
    public void toggle(boolean animate) {
        if (getVisibility() == VISIBLE) {
            showContent();
        } else {
            setVisibility(VISIBLE);
            bringToFront();
            if (openListener != null) {
                openListener.onOpen();
            }
        }
    }

    public void showContent() {
        setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showContent();
        }
        return true;
    }
}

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
 * Stand-in for the SlidingMenu library (not served), under the obfuscated member names the app
 * calls: a small side menu laid over the activity's window. It shows the menu view at the left
 * edge, dims the content beside it, and closes on a tap on the content.
 */
public class SlidingMenu extends FrameLayout {

    /** OnOpenListener: a() is onOpen(). */
    public interface d {
        void a();
    }

    private View menu;
    private int behindWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private d openListener;

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(GONE);
    }

    /** setMode */
    public void d(int mode) {
    }

    /** setTouchModeAbove */
    public void l(int touchMode) {
    }

    /** setShadowWidthRes */
    public void p(int resId) {
    }

    /** setShadowDrawable */
    public void n(int resId) {
    }

    /** setBehindOffsetRes */
    public void f(int resId) {
    }

    /** setFadeDegree */
    public void b(float degree) {
        setBackgroundColor(Color.argb((int) (255 * degree), 0, 0, 0));
    }

    /** attachToActivity: the menu lies over the window's content. */
    public void a(Activity activity, int slideStyle) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** setMenu */
    public void b(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        menu.setClickable(true);
        addView(menu, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.START));
    }

    /** getMenu */
    public View b() {
        return menu;
    }

    /** setBehindWidth */
    public void i(int width) {
        behindWidth = width;
        if (menu != null) {
            menu.getLayoutParams().width = width;
            menu.requestLayout();
        }
    }

    /** setOnOpenListener */
    public void a(d listener) {
        openListener = listener;
    }

    /** toggle */
    public void f(boolean animate) {
        if (getVisibility() == VISIBLE) {
            hide();
        } else {
            setVisibility(VISIBLE);
            bringToFront();
            if (openListener != null) {
                openListener.a();
            }
        }
    }

    /** showContent */
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }
}

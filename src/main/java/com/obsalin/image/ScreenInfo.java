/*
 * Lazily builds one shared instance under the class lock and reads the display metrics once. width
 * and height stay those of the first call, even after a rotation.
 */
package com.obsalin.image;

import android.util.DisplayMetrics;

import com.obsalin.OneFiApplication;

/**
 * The screen size in pixels, read from the application's display metrics on first use.
 */
public final class ScreenInfo {
    private static ScreenInfo instance;

    public int width;
    public int height;

    private ScreenInfo() {
        DisplayMetrics metrics = OneFiApplication.getAppContext().getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public static synchronized ScreenInfo getInstance() {
        if (instance == null) {
            instance = new ScreenInfo();
        }
        return instance;
    }
}

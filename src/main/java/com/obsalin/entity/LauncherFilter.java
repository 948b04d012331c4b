/*
 * Launcher entry contract: a name, an Android Drawable icon, a click callback.
 */
package com.obsalin.entity;

import android.graphics.drawable.Drawable;

public interface LauncherFilter {
    public String getName();
    
    public Drawable getIcon();

    public void onClickEvent();
}

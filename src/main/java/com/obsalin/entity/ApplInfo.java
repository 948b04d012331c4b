/*
 * Represents an installed app in the launcher list by its package and activity class, both set
 * after construction. Label and icon come from the PackageManager of the application context. When
 * the package is not installed, they fall back to the package name or to null. A click starts the
 * component in a new task.
 */
package com.obsalin.entity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.obsalin.OneFiApplication;

/**
 * A native app of the launcher list, started by its component.
 */
public class ApplInfo extends LauncherInfo {
    private String packageName;
    private String className;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public String getName() {
        PackageManager pm = OneFiApplication.getAppContext().getPackageManager();
        try {
            return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    @Override
    public Drawable getIcon() {
        try {
            return OneFiApplication.getAppContext().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void onClickEvent() {
        Context context = OneFiApplication.getAppContext();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(packageName, className));
        // Needed because the start goes through the application context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

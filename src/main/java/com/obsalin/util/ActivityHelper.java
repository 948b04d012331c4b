/*
 * attach replaces the stored WeakReference, so only the latest activity is remembered and the
 * garbage collector can still reclaim it.
 */
package com.obsalin.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that hosts the main workflow, without holding it alive.
 */
public final class ActivityHelper {
    private static WeakReference<Activity> host = new WeakReference<Activity>(null);

    private ActivityHelper() {
    }

    public static void attach(Activity activity) {
        host = new WeakReference<Activity>(activity);
    }
}

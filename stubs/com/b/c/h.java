package com.b.c;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the obfuscated analytics agent {@code com.b.c.h} (no such library is served):
 * it logs sessions and events instead of reporting them.
 */
public class h {
    private static final String TAG = "Analytics";

    public static void a(boolean debug) {
        Log.d(TAG, "debug " + debug);
    }

    public static void a(Context context) {
        Log.d(TAG, "session start " + context.getClass().getSimpleName());
    }

    public static void b(Context context) {
        Log.d(TAG, "session end " + context.getClass().getSimpleName());
    }

    public static void a(Context context, String eventId, String label) {
        a(context, eventId, label, 1);
    }

    public static void a(Context context, String eventId, String label, int count) {
        Log.d(TAG, "event " + eventId + " [" + label + "] x" + count);
    }
}

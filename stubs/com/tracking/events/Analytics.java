package com.tracking.events;

import android.content.Context;

/**
 * Stand-in for the analytics facade {@code com.tracking.events.Analytics} (no such library is served):
 * it hands each event to the {@code com.b.c.h} stand-in, which logs it.
 */
public class Analytics {
    public static void onEvent(Context context, String eventId, String label, int count) {
        com.b.c.h.a(context, eventId, label, count);
    }

    public static void trackEvent(Context context, String eventId, String label, int count) {
        com.b.c.h.a(context, eventId, label, count);
    }
}

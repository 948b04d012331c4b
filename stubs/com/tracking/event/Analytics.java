package com.tracking.event;

import android.content.Context;

/**
 * Stand-in for the analytics facade {@code com.tracking.event.Analytics} (no such library is served):
 * it hands each event to the {@code com.b.c.h} stand-in, which logs it.
 */
public class Analytics {
    public static void onEvent(Context context, String eventId, String label, int count) {
        com.b.c.h.a(context, eventId, label, count);
    }
}

package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the update SDK's agent under its obfuscated name {@code c}; like
 * {@link UmengUpdateAgent} it has no server to ask and reports status 1 (no update).
 */
public class c {
    private static d listener;

    /** setUpdateAutoPopup */
    public static void c(boolean autoPopup) {
        UmengUpdateAgent.c(autoPopup);
    }

    /** setUpdateListener */
    public static void a(d listener) {
        c.listener = listener;
    }

    /** update */
    public static void c(Context context) {
        final d current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    current.a(UmengUpdateAgent.STATUS_NO_UPDATE, null);
                }
            });
        }
    }

    /** showUpdateDialog */
    public static void a(Context context, e info) {
        UmengUpdateAgent.showUpdateDialog(context, null);
    }
}

package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the update SDK's agent; the SDK is not served and there is no update server to
 * ask, so a check always reports status 1 (no update), on the main thread as the SDK does.
 */
public class UmengUpdateAgent {
    static final int STATUS_NO_UPDATE = 1;
    private static UmengUpdateListener listener;
    static boolean autoPopup = true;

    public static void setUpdateAutoPopup(boolean autoPopup) {
        UmengUpdateAgent.autoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        UmengUpdateAgent.listener = listener;
    }

    public static void update(Context context) {
        final UmengUpdateListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    current.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            });
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse info) {
        // info is ignored: this is a bare "update" message with OK, where the SDK's dialog shows
        // the new version's notes.
        new AlertDialog.Builder(context).setMessage("update").setPositiveButton(android.R.string.ok, null).show();
    }
}

package com.umeng.fb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Stand-in for the feedback SDK's agent; the SDK and its conversation server are not served.
 * Sync has nothing to fetch; starting the conversation hands it to a mail app.
 */
public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void sync() {
        Log.d("FeedbackAgent", "sync: no feedback server");
    }

    public void startFeedbackActivity() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "feedback").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

package com.replay.core;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the in-house record-replay library (not served): plays a record's HTTP requests in
 * order on a background thread, carrying cookies from step to step, then calls back once. A
 * stopped replay sends no further step and does not call back.
 */
public class RecordPlayer {
    private static final String TAG = "RecordPlayer";

    public interface Callback {
        void onComplete();
    }

    private volatile AtomicBoolean current = new AtomicBoolean();

    public RecordPlayer(Context context) {
    }

    public void play(final Record record, final Callback callback) {
        final AtomicBoolean stopped = new AtomicBoolean();
        current = stopped;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cookie = null;
                if (record != null && record.steps != null) {
                    for (Record.Step step : record.steps) {
                        if (stopped.get()) {
                            return;
                        }
                        try {
                            cookie = send(step, cookie);
                        } catch (IOException e) {
                            Log.w(TAG, "step failed: " + step.url, e);
                            break;
                        }
                    }
                }
                if (!stopped.get()) {
                    callback.onComplete();
                }
            }
        }, "record-" + (record == null ? "none" : record.name)).start();
    }

    public void stop() {
        current.set(true);
    }

    private static String send(Record.Step step, String cookie) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(step.url).openConnection();
        conn.setRequestMethod(step.method == null ? "GET" : step.method);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        if (step.headers != null) {
            for (Map.Entry<String, String> header : step.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (cookie != null) {
            conn.setRequestProperty("Cookie", cookie);
        }
        if (step.body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(step.body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = conn.getResponseCode();
        String setCookie = conn.getHeaderField("Set-Cookie");
        try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            if (in != null) {
                while (in.read() >= 0) {
                    // drain, so the connection can be reused
                }
            }
        }
        conn.disconnect();
        Log.d(TAG, step.url + " -> " + code);
        return setCookie != null ? setCookie.split(";", 2)[0] : cookie;
    }
}

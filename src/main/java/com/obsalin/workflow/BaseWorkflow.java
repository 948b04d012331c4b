package com.obsalin.workflow;

import android.util.Log;

/**
 * Base for workflows that tracks a started flag so a subclass's onStart and onStop hooks run only
 * when the state actually changes.
 */
public abstract class BaseWorkflow implements Workflow {
    protected abstract void onStart();

    protected abstract void onStop();

    private boolean started = false;

    @Override
    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    @Override
    public void start() {
        if (!started) {
            onStart();
        }
        setStarted(true);
    }

    @Override
    public void stop() {
        // If onStop throws, the error is logged and setStarted(false) is skipped, so the flag
        // stays true.
        try {
            if (started) {
                onStop();
            }
            setStarted(false);
        } catch (Exception e) {
            Log.e("BASEWORKFLOW", "CANCEL ERROR", e);
        }
    }
}

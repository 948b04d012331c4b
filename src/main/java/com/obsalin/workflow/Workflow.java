/*
 * Lifecycle contract: start, stop, and a check of the started state.
 */
package com.obsalin.workflow;

public interface Workflow {
    public boolean isStarted();

    public void start();

    public void stop();
}

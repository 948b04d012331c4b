/*
 * Confirms an event at most once per markEvent, and only if it comes less than 2000 ms after the
 * mark.
 */
package com.obsalin.login;

/** The event debouncer for debouncing the events. */
public class EventDebouncer {
	private static final int WINDOW_MS = 2000;
	private boolean consumed;
	private long lastEventTime = System.currentTimeMillis();

	public boolean confirmEvent() {
		if(!consumed) {
			consumed = true;
			long now = System.currentTimeMillis();
			// Example: marked at t=1000 and confirmed at t=2500 gives 1500, so true, and a second
			// call returns false; zero elapsed time also fails.
			return now - lastEventTime > 0 && now - lastEventTime < WINDOW_MS;
		} else {
			return false;
		}
	}

	public void markEvent() {
		lastEventTime = System.currentTimeMillis();
		consumed = false;
	}
};

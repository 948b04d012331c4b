package com.obsalin.login;

/**
 * Base for handlers keyed by event code in getListeners maps. oneShot is only stored here.
 */
public abstract class EventHandler {
	public boolean oneShot;
	public EventHandler(boolean oneShot1) {
		this.oneShot = oneShot1;
	}
	public abstract void handle(Object data, int event);
}

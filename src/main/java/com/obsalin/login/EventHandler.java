/*
 * Base class for handlers that receive a payload and an event code; the oneShot flag is fixed when
 * the handler is built.
 */
package com.obsalin.login;

public abstract class EventHandler {
	public boolean oneShot;
	public EventHandler(boolean oneShot) {
		this.oneShot = oneShot;
	}
	public abstract void handle(Object data, int event);
}

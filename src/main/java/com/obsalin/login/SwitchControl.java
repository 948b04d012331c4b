/*
 * Contract for on/off switches: listeners subscribe per event code or globally, notifyEvent and
 * dispatchEvent deliver codes to them, and the meaning of the int state depends on each
 * implementing switch.
 */
package com.obsalin.login;

/** The interface of the switch control. */

public interface SwitchControl {

	public abstract void setState(int state);

	public abstract void addListener(int eventCode, EventHandler listener);

	public abstract void addGlobalListener(EventHandler listener);

	/**
	 * Same as dispatchEvent with a null payload.
	 */
	public abstract void notifyEvent(Integer eventCode);

	public abstract void dispatchEvent(Integer eventCode, Object payload);

	public abstract void turnOn();

	public abstract void removeListener(EventHandler listener);

	public abstract boolean isOn();

	public abstract void turnOff();

	public abstract void interrupt();

	public abstract void reset();
	
	public abstract void clearListeners();

	public abstract int getState();
}

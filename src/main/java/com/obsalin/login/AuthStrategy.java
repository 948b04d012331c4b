/*
 * Behaviour that AuthSwitch forwards its on, off and interrupt calls to; its listeners map is
 * copied into the switch, keyed by event code.
 */
package com.obsalin.login;

import java.util.Map;

/** The interface of the auth strategy. */
public interface AuthStrategy {
    public void turnOn();
    public void turnOff();
    public void interrupt();
    public boolean hasLogoutButton();
    public void turnOnForTest();
    public Map<Integer, EventHandler> getListeners();
    @Deprecated
    public void setCredential(String username, String password);
}

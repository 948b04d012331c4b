/*
 * Event handler whose handle method does nothing; it registers an event code that has no effect.
 */
package com.obsalin.login;

class NoopHandler extends EventHandler {
	final RequestSimulatorAuthStrategy owner;
	
	NoopHandler(RequestSimulatorAuthStrategy owner, boolean oneShot) {
		super(oneShot);
		this.owner = owner;
	}
	@Override
	public void handle(Object data, int event) {
		// DO NOTHING		
	}
}

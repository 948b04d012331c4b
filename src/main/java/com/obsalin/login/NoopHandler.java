package com.obsalin.login;

/**
 * Registered for event 7 so that event has a handler that does nothing.
 */
class NoopHandler extends EventHandler {
	final RequestSimulatorAuthStrategy owner;
	
	NoopHandler(RequestSimulatorAuthStrategy owner1, boolean oneShot1) {
		super(oneShot1);
		this.owner = owner1;
	}
	@Override
	public void handle(Object data, int event) {
		// DO NOTHING		
	}
}

package com.obsalin.login;

/** Runnable object used by the registry to execute the listener. */
class ListenerTask implements Runnable {

	final BaseSwitch.ListenerRegistry registry;
	final EventHandler listener;
	final Object payload;
	final Integer status;

	ListenerTask(BaseSwitch.ListenerRegistry baseSwitchRegistry, EventHandler handler,
			Object payload, Integer code) {
		this.registry = baseSwitchRegistry;
		this.listener = handler;
		this.payload = payload;
		this.status = code;
	}

	@Override
	public void run() {
		// Throwable is caught so that a failing listener does not end a pool thread. Only the
		// message goes to errorReporter, which must be injected.
		try {
			listener.handle(payload, status);
		} catch (Throwable th) {
			// Send exception reports
			registry.owner.errorReporter.logMessage("TRIGGER", ""
					+ th.getMessage());
		}
	}
}

package com.obsalin.login;

import android.os.Handler;
import android.os.Message;

/**
* Handler delivering events to the synchronous listener registry of its switch.
*/
class SwitchHandler extends Handler {
	final BaseSwitch owner;

	SwitchHandler(BaseSwitch baseSwitch) {
		this.owner = baseSwitch;
	}

	@Override
	public void handleMessage(Message message) {
		// Runs on the switch's Looper thread. The sync registry has async set to false, so its
		// listeners run here too.
		owner.syncRegistry.dispatch(message.what, message.obj);
	}
}

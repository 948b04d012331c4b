/*
 * Shows a short fixed toast in the owner's context for each event it receives; CaptiveAuthStrategy
 * registers it for event 7.
 */
package com.obsalin.login;

import android.widget.Toast;

class ToastHandler extends EventHandler {
	final CaptiveAuthStrategy owner;
	ToastHandler(CaptiveAuthStrategy outer, boolean oneShot) {
		super(oneShot);
		this.owner = outer;
	}
	@Override
	public void handle(Object data, int event) {
		Toast.makeText(owner.context, "需要额外操作", Toast.LENGTH_SHORT).show();
	}
}

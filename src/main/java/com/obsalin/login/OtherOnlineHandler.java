/*
 * Registered for event 9, which handleLoginResult raises when a login reports ALREADY_ONLINE.
 * Unless an automatic logout is already under way, it marks the state as auto-logout and requests
 * a logout when the profile defines one. OtherLogoutHandler then logs in again.
 */
package com.obsalin.login;

import android.util.Log;

import com.obsalin.school.AuthRequest;

class OtherOnlineHandler extends EventHandler {
	final RequestSimulatorAuthStrategy owner;
	OtherOnlineHandler(RequestSimulatorAuthStrategy owner, boolean oneShot) {
		super(oneShot);
		this.owner = owner;
	}

	@Override
	public void handle(Object data, int event) {
		Log.d(owner.tag, "EVENT_OTHER_ONLINE");
		// Checking the state first keeps a repeated event 9 from starting a second logout while
		// one is still pending.
		int currentStatus = owner.eventController.getState();
		//如果当前状态不是正在自动注销
		if (currentStatus != AuthSwitch.STATUS_AUTO_LOGOUT) {
			AuthRequest authReq = owner.authProfile.getAuthReq();
			//有注销方法，注销别的已登录用户
			if (authReq.isExistLogoutMethod()) {
				//状态变为正在自动注销
				owner.eventController.setState(AuthSwitch.STATUS_AUTO_LOGOUT);
				//去注销别的已登录用户
				owner.requestLogout();
			} else {
				Log.e(owner.tag, "已有用户在线，但没有注销方法");
			}
		}
	}
}

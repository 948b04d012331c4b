/*
 * Logs the body of the logout response, then passes the response and its auth status to the
 * strategy, which chooses the state and the event.
 */
package com.obsalin.login;

import android.util.Log;

import com.obsalin.rest.ResponseCallback;
import com.obsalin.rest.RestResponse;

/*
 * 请求注销
 */
class LogoutResultCallback implements ResponseCallback<RestResponse> {
	final RequestSimulatorAuthStrategy owner;
	LogoutResultCallback(RequestSimulatorAuthStrategy owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(RestResponse resp) {
		Log.d(owner.tag, "Logout post result:" + resp.body);
		owner.handleLogoutResult(resp, resp.authStatus);
	}
}

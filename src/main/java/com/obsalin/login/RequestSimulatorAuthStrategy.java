/*
 * Logs in and out by replaying the HTTP requests described in the current auth profile through
 * RequestExecutor, then turns each result into a state and an event on the injected AuthSwitch.
 * turnOn skips the login when the device already has internet access; otherwise authenticate sends
 * it, and LoginResultCallback feeds the result to handleLoginResult. The latest login response is
 * kept as session and becomes the starting response for later requests. When a login reports
 * ALREADY_ONLINE, event 9 and then event 4 route through OtherOnlineHandler and
 * OtherLogoutHandler, which log out and then log in again.
 */
package com.obsalin.login;

import android.util.Log;

import com.obsalin.di.Inject;
import com.obsalin.entity.User;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.provider.MultResultRepository;
import com.obsalin.rest.ResponseCallback;
import com.obsalin.rest.RestClient;
import com.obsalin.rest.RestResponse;
import com.obsalin.school.AuthProfile;
import com.obsalin.school.AuthRequest;
import com.obsalin.school.AuthStatus;

import java.util.HashMap;
import java.util.Map;

public class RequestSimulatorAuthStrategy implements AuthStrategy, StatusCodes {	

	@Inject
	private AuthProfileRepository profileStore;
	@Inject
	private RestClient httpClient;

	@Inject
	private RequestExecutor strategyExecutor;
	@Inject
	AuthSwitch eventController;
	/**
	 * Set by loadProfile. hasLogoutButton and the request methods read it, so turnOn or
	 * turnOnForTest must run before them.
	 */
	AuthProfile authProfile;
	@Inject
	MultResultRepository cookieStore;

	String tag = "REQUEST-SIMULATOR-STRATEGY";
	
	private String username = null;
	
	private String password = null;
	
	/**
	 * The response that later requests build on: set from each login result, and filled from
	 * cookieStore before a logout when it is still null.
	 */
	private RestResponse session = null;

	@Override
	@Deprecated
	public void setCredential(String username, String password) {
		// Without an injected store, the credentials are kept only in the fields below.
		if (profileStore != null)  {
			User user = new User(username, password);
			profileStore.updateUser(user, null);
		}
		this.username = username;
		this.password = password;
	}

	@Override
	public Map<Integer, EventHandler> getListeners() {
		Map<Integer, EventHandler> listeners = new HashMap<>();
		// Event 9 starts the automatic logout and event 4 the login after it; event 7 is
		// registered with a handler that does nothing.
		listeners.put(9, new OtherOnlineHandler(this, false));
		listeners.put(4, new OtherLogoutHandler(this, false));
		listeners.put(7, new NoopHandler(this, false));
		return listeners;
	}
	
	@Override
	public void turnOnForTest() {
		Log.d(tag, "turnOnForTest begin...");
		eventController.notifyEvent(21);
		fillCredentials();
		// These fields are the ones setCredential sets; fillCredentials passes the stored user
		// name and password only to the event controller.
		if (username != null && password != null) {
			loadProfile();
			AuthRequest authReq = authProfile.getAuthReq();
			if (authReq == null) {
				throw new RuntimeException("NO AUTH REQ");
			}
			//状态变为正在认证
            Log.d(tag, "turnOnForTest begin to auth");
			// Unlike turnOn, this sends no login request; only the state changes to running.
			eventController.setState(STATUS_AUTH_RUNNING);
		} else {
			Log.e(tag, "invalid user param,should not be here");
		}
	}

	@Override
	public void turnOn() {
		eventController.notifyEvent(21);
		loadProfile();
		// loadProfile already throws on a null profile, so in practice this stops a profile
		// without a user, after event 21 but before the state becomes running.
		if (authProfile == null) {
			throw new RuntimeException("NO AUTH PROFILE");
		} else if (authProfile.getUser() == null) {
			throw new RuntimeException("NO AUTH PROFILE");
		}
		Log.d(tag, "turnOn begin to auth");
		//状态改为：正在认证
		eventController.setState(STATUS_AUTH_RUNNING);
		// When the device already reaches the internet, the login request is skipped and success
		// is reported at once.
		if (httpClient.hasInternetAccess()) {
			eventController.notifyEvent(8);
			eventController.setState(STATUS_AUTH_SUCCESS);
		} else {
			authenticate();
		}
	}

	@Override
	public void turnOff() {
		// The state is set before the request so that handleLogoutResult can tell a manual logout
		// from an automatic one.
		eventController.setState(STATUS_MANUAL_LOGOUT);
		requestLogout();
	}

	@Override
	public void interrupt() {

	}

	@Override
	public boolean hasLogoutButton() {
		AuthRequest authReq = authProfile.getAuthReq();
		if (authReq == null)
		{
			Log.e(tag, "RequestSimulatorAuthStrategy isExistLogoutButton authReq == null should not be here.");
            return false;
		}

        return authReq.isExistLogoutMethod();
	}

	private void fillCredentials() {
		AuthProfile profile = profileStore.loadCurrentProfile(); 
		User user = profile.getUser();
		String username = user.getUsername();
		String password = user.getPassword();
		//通知主界面，更新用户名和密码
		eventController.setCredential(username, password);
	}
	
	private void loadProfile() {
		// The profile is reloaded on every call, so a profile changed in the store takes effect on
		// the next turnOn.
		authProfile = profileStore.loadCurrentProfile();
		if (authProfile == null) {
			throw new RuntimeException("NO AUTH PROFILE!?");
		}
	}
	
	/**
	 * 发起登录请求
	 */
	final void authenticate() {
		ResponseCallback<RestResponse> callback = new LoginResultCallback(this);
		// session is null until a login result arrives, so a first chained login starts without a
		// previous response.
		strategyExecutor.login(authProfile, session, callback);
	}
	
	/**
	 * 处理登录请求后的响应
	 */
	void handleLoginResult(RestResponse resp, AuthStatus authStatus) {
		// NETWORK ERROR OR ANY EXCEPTION
		if (authStatus == null) {
			eventController.setState(STATUS_AUTH_OFF);
			eventController.notifyEvent(2);
			return;
		}
		
		//简单防止多次认证，出现已登录状态后，不用处理登录后的结果
		int currentStatus = eventController.getState();
		if (currentStatus == STATUS_AUTH_SUCCESS) {
			Log.d("REQ", "ALREADY AUTH OK, DEAL WITH LOGIN RESULT DO NOTHING");
			return;
		}
		// Each failure case sets the state to off and raises its own event code; for example,
		// INNER_TOO_MANY gives event 33 and OUTER_TOO_MANY gives event 35.
		switch (authStatus) {

            case LOGIN_SUCCESS:
                eventController.setState(STATUS_AUTH_SUCCESS);
                eventController.notifyEvent(8);
                break;

			case LOGIN_FAIL:
                eventController.setState(STATUS_AUTH_OFF);
				eventController.notifyEvent(2);
                break;

            case INNER_LOGIN_FAIL:
                eventController.setState(STATUS_AUTH_OFF);
				eventController.notifyEvent(31);
                break;

            case OUTER_LOGIN_FAIL:
                eventController.setState(STATUS_AUTH_OFF);
				eventController.notifyEvent(36);
                break;

            case ALREADY_ONLINE:
				//状态不变，交给已在线事件处理
				eventController.notifyEvent(9);

                break;

			// INNER ALREADY ONLINE
			case INNER_ALREADY_ONLINE_NO_KICK:
                eventController.setState(STATUS_AUTH_OFF);
                eventController.notifyEvent(32);
                break;

            // INNER TOO MANY USER
			case INNER_TOO_MANY:
                eventController.setState(STATUS_AUTH_OFF);
                eventController.notifyEvent(33);
                break;

            // INNER TIME LIMIT
			case INNER_TIME_LIMIT:
                eventController.setState(STATUS_AUTH_OFF);
                eventController.notifyEvent(34);
                break;

            case ALREADY_ONLINE_NO_KICK:
                eventController.setState(STATUS_AUTH_OFF);
                eventController.notifyEvent(22);
			    break;
	            
			case OUTER_TOO_MANY:
                eventController.setState(STATUS_AUTH_OFF);
                eventController.notifyEvent(35);
				break;

			case NETWORK_EXCEPTION:
                eventController.setState(STATUS_AUTH_OFF);
				eventController.notifyEvent(7);

				break;

			// Statuses without a case also go off, but they dispatch event 2 with the whole
			// response as payload instead of a plain notification.
			default:
                eventController.setState(STATUS_AUTH_OFF);
                eventController.dispatchEvent(2, resp);
				break;
		}
	}
	
	/*
	 * 以下为注销请求相关代码
	 */
	final void requestLogout() {
		ResponseCallback<RestResponse> callback = new LogoutResultCallback(this);
		// The saved result is reused only when no login response is held, so a logout can still
		// build on a stored response when this instance has not logged in.
		if (this.session == null) {
			this.session = cookieStore.getResult();
		}
		strategyExecutor.logout(authProfile, session, callback);
	}

	void handleLogoutResult(RestResponse logoutResp, AuthStatus authStatus) {
        //result为null，说明network有异常
		if (authStatus == null) {
			// The state does not change here, so a manual logout stays in STATUS_MANUAL_LOGOUT.
			eventController.notifyEvent(10);
			return;
		}
		Log.d(tag, "response status:" + authStatus);
		switch (authStatus) {

		case LOGOUT_SUCCESS:
			//手动注销
			if (eventController.getState() == STATUS_MANUAL_LOGOUT) {
				eventController.setState(STATUS_AUTH_OFF);
				eventController.notifyEvent(5);
			//自动注销
			} else if (eventController.getState() == STATUS_AUTO_LOGOUT) { 
				// An automatic logout keeps its state and raises event 4, which OtherLogoutHandler
				// answers with a new login.
				eventController.notifyEvent(4);
			}
			else {
				Log.e(tag, "SHOULD NOT BE HERE, LOGOUT SUCCESS, BUT CURRENT STATUS " + eventController.getState());
			}
			break;
		default:
			//手动注销
			if (eventController.getState() == STATUS_MANUAL_LOGOUT) {
				// A failed manual logout raises event 15 and sets the state back to success; a
				// failure in any other state goes off with event 10.
				eventController.notifyEvent(15);
				eventController.setState(STATUS_AUTH_SUCCESS);
			} else {
				Log.e(tag, "STATUS_LOGOUT_FAIL");
                eventController.setState(STATUS_AUTH_OFF);
                eventController.notifyEvent(10);
			}
			break;
		}
	}



	public RestResponse getSession() {
		return this.session;
	}
	
	/**
	 * LoginResultCallback calls this with every login response, failed ones included.
	 */
	public void setSession(RestResponse session) {
		this.session = session;
	}

}

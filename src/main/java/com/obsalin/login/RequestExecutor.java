/*
 * Sends the login or logout requests of an auth profile on a thread pool and reports the outcome
 * through a callback. login and logout choose, from the profile, between a single request and a
 * chain run by MultiRequestTask; both run on a pool thread, not on the caller's thread.
 * sendRequest performs one HTTP call and turns exceptions inside its try block into a status-500
 * response. handleResult logs failure statuses.
 */
package com.obsalin.login;

import android.util.Log;

import com.obsalin.di.Inject;
import com.obsalin.provider.LogFileRepository;
import com.obsalin.provider.MultResultRepository;
import com.obsalin.rest.RestClient;
import com.obsalin.rest.RestResponse;
import com.obsalin.rest.ResponseCallback;
import com.obsalin.school.AuthProfile;
import com.obsalin.school.AuthRequest;
import com.obsalin.school.Request;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

public class RequestExecutor {
	@Inject
	RestClient httpClient;
	
	@Inject
	LogFileRepository statusHandler;
	
	@Inject
	MultResultRepository resultRepository;
	
   	/**
   	 * A cached pool reuses an idle thread or creates a new one for each task, so overlapping
   	 * logins and logouts can run at the same time.
   	 */
   	private ExecutorService executor = Executors.newCachedThreadPool();

	boolean isPost(Request request) {
		// Matches with equals, so the stored method name must equal POST_METHOD exactly, case
		// included.
		return request.getHttpMethod().equals(Request.POST_METHOD);
	}

	RestResponse sendRequest(RestResponse preResponse, Request request, AuthProfile profile, String charset) {
		RestResponse response;
		// The previous response is passed in, so the parameters can be built from it as well as
		// from the profile.
		List<NameValuePair> params = request.getParams(profile, preResponse);
		Map<String, String> headers = new HashMap<>();
		//通过reference取得上一个response的url，作为post referer提交
		if (preResponse != null) {
			headers.put("Referer", preResponse.uri.toString());
		}
		// Declared outside the try so the catch can put it in the error response; it stays null if
		// the URL string fails to parse.
		URI uri = null;
		try {
			uri = new URI(request.getUrl());
			// LOG INFO PARAMS
			if (params != null) {
				for (NameValuePair param : params) {
					Log.d("REQ PARAM", param.getName());
				}
			}
			//POST 请求
			if (isPost(request)) {
				response = httpClient.post(uri, params, charset, headers);
				//GET 请求
			} else {
				// GET calls pass no headers, so the Referer set above reaches only POST requests.
				response = httpClient.getWithCharset(new URI(request.getUrl()), params, charset);
			}
		} catch (Exception e) {
			// Failures inside the try, including a bad URL, become a status-500 response carrying
			// the exception message instead of an exception for the caller.
			response = new RestResponse(e.getMessage(), 500, uri, null);
		}
		return response;
	}

	public void sendMultiple(RestResponse pre, List<Request> requests, ResponseCallback<RestResponse> callback, AuthProfile profile, String charset) {
		Log.d("REQ", "RETRIEVE MULT");
		// Returns at once; MultiRequestTask calls the callback later from a pool thread.
		executor.execute(new MultiRequestTask(this, pre, requests, profile, charset, callback));
	}

	public void sendSingle(Request request, ResponseCallback<RestResponse> callback, AuthProfile profile, String charset) {
		executor.execute(new AuthRequestTask(this, request, profile, charset, callback));
	}
	
	public void login(AuthProfile profile, RestResponse preLoginResponse, ResponseCallback<RestResponse> callback) {
		// The profile's auth request decides the shape; preLoginResponse is used only on the
		// chained path, as the response the first request builds on.
		AuthRequest authReq = profile.getAuthReq();
		//如果是多请求登录
		if (authReq.isMultiRequestsLogin()) {
			sendMultiple(preLoginResponse, authReq.getMultLoginReqs(), callback, profile, authReq.getEncoding());
		} else {
			sendSingle(authReq.getLoginRequest(), callback, profile, authReq.getEncoding());
		}
	}
	
	public void logout(AuthProfile profile, RestResponse preLogoutResponse, ResponseCallback<RestResponse> callback) {
		AuthRequest authReq = profile.getAuthReq();
		if (authReq.isMultiRequestsLogout()) {
			sendMultiple(preLogoutResponse, authReq.getMultLogoutReqs(), callback, profile, authReq.getEncoding());
		} else {
			sendSingle(authReq.getLogoutRequest(), callback, profile, authReq.getEncoding());
		}
	}

	void handleResult(RestResponse resp) {
		//如果网络异常，请求结果统一为null
		if (resp == null || resp.authStatus == null) {
			Log.e("REQ", "RECODING ERROR NULL");
			statusHandler.logRestError(null, resp);
			return;
		}
		// Only the two failure statuses and NETWORK_EXCEPTION are logged; success and every
		// unlisted status pass without a log entry.
		switch (resp.authStatus) {
		case LOGIN_SUCCESS:
		case LOGOUT_SUCCESS:
			break;
		case LOGIN_FAIL:
		case LOGOUT_FAIL:
		case NETWORK_EXCEPTION:
			statusHandler.logRestError(null, resp);
			break;
			
		}
	}
}

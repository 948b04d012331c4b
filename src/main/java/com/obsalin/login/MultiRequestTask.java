/*
 * Runs a chain of requests on an executor thread, passing each response to the next request so its
 * referer and parameters can build on it. The chain stops early on a non-200 status or on one of
 * the listed final failure statuses. Every path ends in exactly one callback, either with the last
 * response or with a synthetic status-500 response built when parsing throws.
 */
package com.obsalin.login;

import com.obsalin.rest.ResponseCallback;
import com.obsalin.rest.RestResponse;
import com.obsalin.school.AuthProfile;
import com.obsalin.school.AuthStatus;
import com.obsalin.school.Request;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unchecked")
class MultiRequestTask implements Runnable {
	/**
	 * This is the response the first request builds on; it may be null, and sendRequest then adds
	 * no Referer header.
	 */
	final RestResponse current;
	final List requests;
	final AuthProfile profile;
	final String encoding;
	final ResponseCallback callback;
	final RequestExecutor outer;


	MultiRequestTask(RequestExecutor owner, RestResponse init, List reqs, AuthProfile profile, String encoding,
			ResponseCallback callback) {
		this.outer = owner;
		this.current = init;
		this.requests = reqs;
		this.profile = profile;
		this.encoding = encoding;
		this.callback = callback;
	}

	@Override
	public void run() {
		RestResponse response = this.current;
		//循环
		for (Iterator iter = this.requests.iterator(); iter.hasNext();) {
			Request request = (Request) iter.next();
			response = this.outer.sendRequest(response, request, this.profile, this.encoding);
			//对于登陆，只要返回码为200 就认为可以继续操作
			if (response.statusCode != HttpURLConnection.HTTP_OK) {
				// After the break, the final block below still runs and parses this non-200
				// response with the last request in the list.
				break;
			}
			try {
				//根据当前请求解析返回结果
				response.authStatus = request.parseResponse(response);
				AuthStatus status = response.authStatus;
				// Only the listed failure statuses end the chain here; success and every other
				// status fall through to the next request.
				switch (status) {
				//如果最终登陆或注销失败，提前返回
				case LOGIN_FAIL:
				case ALREADY_ONLINE_NO_KICK:
				case LOGOUT_FAIL:
                case INNER_ALREADY_ONLINE_NO_KICK:
                case INNER_LOGIN_FAIL:
                case INNER_TOO_MANY:
                case INNER_TIME_LIMIT:
					this.callback.onResult(response);
					return;
				}
			} catch (Exception e) {
				// A parse failure is reported as a status-500 response that carries the URI of the
				// last response.
				this.callback.onResult(new RestResponse("异常", 500, response.uri, null));
				return;
			}
		}
		
		try {
			// An empty list makes this index -1, and the exception that follows is turned into the
			// status-500 response by the catch below.
			Request finalRequest = (Request) this.requests.get(this.requests.size() - 1);
			//判断response，只对最后一个request的结果有意义
			response.authStatus = finalRequest.parseResponse(response);
			// handleResult logs the failure statuses before the callback sees the response.
			this.outer.handleResult(response);
		} catch (Exception e) {
			this.callback.onResult(new RestResponse("异常", 500, response.uri, null));
			return;
		}
		this.callback.onResult(response);
	}
}

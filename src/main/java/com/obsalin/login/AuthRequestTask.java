/*
 * Sends one authentication request on whatever thread runs it. It builds form parameters from the
 * request and profile, sends them by POST or GET as client.isPost() decides, stores the request's
 * parsed status on the response, lets the client handle it, and then passes it to the callback.
 */
package com.obsalin.login;

import com.obsalin.rest.ResponseCallback;
import com.obsalin.rest.RestResponse;
import com.obsalin.school.AuthProfile;
import com.obsalin.school.Request;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;

class AuthRequestTask implements Runnable
{
    final RequestExecutor client;
    final ResponseCallback callback;
    final Request request;
    final AuthProfile profile;
    final String tag;
    /**
     * Set only inside run(). It stays null when getParams, printParams or URI parsing throws
     * first, and that null goes into the error response.
     */
    URI uri = null;
    
    AuthRequestTask(final RequestExecutor client, final Request request, final AuthProfile profile, final String tag, final ResponseCallback callback) {
        this.client = client;
        this.request = request;
        this.profile = profile;
        this.tag = tag;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        try {
            final List<NameValuePair> params = this.request.getParams(this.profile, null);
            this.request.printParams();
            this.uri = new URI(this.request.getUrl());
            RestResponse response;
            if (this.client.isPost(this.request)) {
                response = this.client.httpClient.postForm(this.uri, params, this.tag);
            }
            else {
                response = this.client.httpClient.getWithCharset(this.uri, params, this.tag);
            }
            // authStatus is filled before handleResult and the callback, so both see the parsed
            // value.
            response.authStatus = this.request.parseResponse(response);
            this.client.handleResult(response);
            this.callback.onResult(response);
        }
        catch (Exception e) {
            e.printStackTrace();
            this.callback.onResult(new RestResponse("\u5f02\u5e38", 500, this.uri, null));
        }
    }
}

/*
 * Performs one queued asynchronous request on a RestClient pool thread and reports its result to
 * the callback. On success the response is parsed against the address where redirects ended; on an
 * I/O failure the callback instead gets a response whose body is the exception message, with
 * status -1 and no headers, and the failure is written to the client's error log. The callback
 * runs on the pool thread, not the UI thread.
 */
package com.obsalin.rest;

import android.util.Log;

import com.obsalin.entity.AuthErrorLog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

class RequestTask implements Runnable {
    
    final RestClient client;
    final HttpUriRequest request;
    final ResponseCallback callback;
    
    RequestTask(RestClient client, HttpUriRequest request, ResponseCallback callback) {
        this.client = client;
        this.request = request;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        Log.d("REQ", "REQUEST RUNNING");
        try {
            HttpResponse response = client.httpClient.execute(request);
            // resolveFinalUri is read after execute so the response carries the address the
            // client's redirect handler recorded.
            callback.onResult(client.parseResponse(response, client.resolveFinalUri(client.httpClient, request)));
        } catch (IOException e) {
            Log.e("REQ", "REUQEST HANDLE ERROR", e);
            callback.onResult(new RestResponse(e.getMessage(), - 1, request.getURI(), null));
            client.errorReporter.writeLog(new AuthErrorLog(e, null));
        } finally {
            Log.d("REQ", "REUQEST HANDLE FINISH");
        }
    }
    
}

/*
 * Runs one feedback form post for FeedbackProvider as a raw AsyncTask. The parameters arrive as an
 * Object array and are sent from the background thread. onPostExecute then passes the response to
 * the callback on the main thread.
 */
package com.obsalin.provider2;

import android.os.AsyncTask;

import com.obsalin.rest.RestResponse;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;

class FeedbackTask extends AsyncTask {
    final FeedbackProvider owner;
    final FeedbackProvider.SubmitCallback callback;

    FeedbackTask(FeedbackProvider owner, FeedbackProvider.SubmitCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... request) {
        // The cast works because submitFeedback passes a NameValuePair[] directly as the varargs
        // array, so its runtime type is kept; loose objects would throw ClassCastException.
        return sendRequest((NameValuePair[]) request);
    }

    @Override
    protected void onPostExecute(Object response) {
        deliverResult((RestResponse) response);
    }

    protected RestResponse sendRequest(NameValuePair... pairs) {
        RestResponse restResponse = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Collections.addAll(params, pairs);
            restResponse = owner.restClient.postFormDefault(new URI(owner.feedbackUrl), params);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Stays null when the URL fails to parse, so the callback then receives null.
        return restResponse;
    }

    protected void deliverResult(RestResponse response) {
        callback.onResponse(response);
    }
}

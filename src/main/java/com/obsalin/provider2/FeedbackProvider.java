/*
 * Submits a school feedback form. submitFeedback packs the school, phone and feedback text into
 * form pairs and starts a FeedbackTask. The task posts them to feedbackUrl off the main thread and
 * hands the RestResponse to the caller's SubmitCallback.
 */
package com.obsalin.provider2;

import android.content.Context;

import com.obsalin.di.Inject;
import com.obsalin.rest.RestClient;
import com.obsalin.rest.RestConstants;
import com.obsalin.rest.RestResponse;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackProvider implements RestConstants {
    @Inject
    RestClient restClient;
    @Inject
    Context context;
    String feedbackUrl = "http://203.0.113.14/feedback/school";

    /**
     * onResponse runs once the background post finishes, and it receives null when the post URL
     * cannot be parsed.
     */
    public interface SubmitCallback {
        void onResponse(RestResponse response);
    }

    public void submitFeedback(String school, String phone, String content, SubmitCallback callback) {
        FeedbackTask task = new FeedbackTask(this, callback);
        NameValuePair schoolPair = new BasicNameValuePair("school", school);
        NameValuePair phonePair = new BasicNameValuePair("phone", phone);
        NameValuePair contentPair = new BasicNameValuePair("feedback", content);
        // The array order fixes the form parameter order. Each call creates a new task, because an
        // AsyncTask instance can be executed only once.
        task.execute(new NameValuePair[]{schoolPair, phonePair, contentPair});
    }
}

/*
 * Reads the stored auth error entries, serializes them with Gson to JSON and posts them to a fixed
 * log endpoint through RestClient.
 */
package com.obsalin.provider2;

import com.google.gson.Gson;

import android.util.Log;

import com.obsalin.di.Inject;
import com.obsalin.entity.AuthErrorLog;
import com.obsalin.provider.LogFileRepository;
import com.obsalin.rest.RestClient;
import com.obsalin.rest.RestConstants;
import com.obsalin.rest.RestResponse;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class AuthLogUploader implements RestConstants {
    private static final String AUTH_LOG_URL = "http://203.0.113.10/log/auth";
    @Inject
    RestClient restClient;

    @Inject
    LogFileRepository logStore;

    /**
     * Returns RestClient's response, or null when the URI fails to parse.
     */
    public RestResponse sendAuthLogs() {
        List<AuthErrorLog> entries = logStore.readAuthErrors();
        String payload = new Gson().toJson(entries);
        Log.d("TEST SENDING", payload);
        RestResponse response = null;
        try {
            response = restClient.postJson(new URI(AUTH_LOG_URL), payload, "UTF-8");
        } catch (URISyntaxException e) {
        }
        return response;
    }
}

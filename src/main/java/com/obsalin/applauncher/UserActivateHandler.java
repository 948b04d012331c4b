/*
 * Callback for the activation request. It reads the reply as a JSON object of string values,
 * stores its data entry as the client's user token and at once starts the launcher list download.
 */
package com.obsalin.applauncher;

import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.obsalin.rest.ResponseCallback;
import com.obsalin.rest.RestResponse;

import java.lang.reflect.Type;
import java.util.Map;

class UserActivateHandler implements ResponseCallback<RestResponse> {

    final AppLauncherClient client;

    UserActivateHandler(AppLauncherClient client) {
        this.client = client;
    }

    @Override
    public void onResult(RestResponse res) {
        Log.d("AppLauncherHttp", "activate user return:" + res.body);

        try {
            Gson gson = new Gson();
            Type type = new MapTypeToken(this).getType();
            // Gson returns null for an empty body, which the branch below reports; values that are
            // not strings, such as a nested object, can throw JsonSyntaxException.
            Map<String, String> data = gson.fromJson(res.body, type);
            if (data == null) {
                Log.e("AppLauncherHttp", "get user token failure");
            } else {
                // A reply without a data key still goes on, leaving userToken null for the list
                // request.
                client.userToken = data.get("data");
                Log.d("AppLauncherHttp", "get user token success:" + client.userToken);
                client.fetchSystemList();
            }
        } catch (JsonSyntaxException e) {
            Log.e("AppLauncherHttp", "JsonSyntaxException");
        }
    }
}

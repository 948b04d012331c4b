package com.obsalin.applauncher;

import android.util.Log;

import com.c.a.F;
import com.c.a.k;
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
            k gson = new k();
            Type type = new MapTypeToken(this).b();
            Map<String, String> data = gson.a(res.body, type);
            if (data == null) {
                Log.e("AppLauncherHttp", "get user token failure");
            } else {
                client.userToken = data.get("data");
                Log.d("AppLauncherHttp", "get user token success:" + client.userToken);
                client.fetchSystemList();
            }
        } catch (F e) {
            Log.e("AppLauncherHttp", "JsonSyntaxException");
        }
    }
}

/*
 * Callback for the launcher list request. It reads the data array from the reply body, converts
 * every element with AppLauncherClient.convertToLauncherInfo and hands the finished list to the
 * client's launcherInfoRepository. Conversion is all-or-nothing: one bad element throws, and the
 * catch below then skips the save.
 */
package com.obsalin.applauncher;

import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.obsalin.entity.LauncherFilter;
import com.obsalin.rest.ResponseCallback;
import com.obsalin.rest.RestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppListHandler implements ResponseCallback<RestResponse> {

    final AppLauncherClient client;

    AppListHandler(AppLauncherClient client) {
        this.client = client;
    }

    @Override
    public void onResult(RestResponse res) {
        Log.d("AppLauncherHttp", "getBuiltInAppList return:" + res.body);
        try {
            JSONObject jsonObject = new JSONObject(res.body);
            // getJSONArray throws JSONException when data is absent or not an array, so such
            // replies end in the catch below.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray == null) {
                Log.e("AppLauncherHttp", "get built_in nothing");
            } else {
                List<LauncherFilter> res_data = new ArrayList<LauncherFilter>();
                for (int i = 0; i < jsonArray.length(); ++i) {
                    // Each element is turned back into text because convertToLauncherInfo takes a
                    // string.
                    res_data.add(client.convertToLauncherInfo(jsonArray.get(i).toString()));
                }
                Log.d("AppLauncherHttp", "getBuiltInAppList - after resolve - res.size:" + res_data.size());
                client.launcherInfoRepository.saveLauncherInfos(res_data);
            }
        } catch (JsonSyntaxException e) {
            Log.e("AppLauncherHttp", "JsonSyntaxException");
        } catch (JSONException e) {
            Log.e("AppLauncherHttp", "JSONException");
        }
    }
}

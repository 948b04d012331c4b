/*
 * Downloads the system app list for a user token and caches it through the injected repository, so
 * getAppList serves only what the last successful fetchAppList stored. The fetch runs on the
 * calling thread. A missing token, a non-200 status, a JSON error field or any parse failure is
 * logged, and the stored list stays unchanged.
 */
package com.obsalin.provider2;

import com.google.gson.Gson;

import android.util.Log;

import com.obsalin.di.Inject;
import com.obsalin.entity.App;
import com.obsalin.entity.UserToken;
import com.obsalin.provider.SystemAppRepository;
import com.obsalin.rest.JsonResponse;
import com.obsalin.rest.RestClient;
import com.obsalin.rest.RestConstants;
import com.obsalin.rest.RestResponse;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.List;

public class AppListProvider implements RestConstants {
    private static final String SYSTEM_LIST_URL =
            "https://203.0.113.14/app/system_list";
    @Inject
    RestClient restClient;
    @Inject
    SystemAppRepository appStore;

    /**
     * Nothing is returned, so callers can see success only through a later getAppList call.
     */
    public void fetchAppList(UserToken userToken) {
        if (userToken == null || userToken.getToken() == null) {
            Log.e("REQ", "NO TOKEN");
        } else {
            String url = SYSTEM_LIST_URL + "?userToken="
                    + userToken.getToken() + "&v=43";
            try {
                RestResponse rsp = restClient.getWithCharset(new URI(url), null, "UTF-8");
                if (rsp.statusCode == HttpURLConnection.HTTP_OK) {
                    // The subclass token captures JsonResponse<List<App>> so Gson can fill the
                    // generic data field with App objects; a plain class literal would lose the
                    // element type.
                    Type type = new AppListTypeToken(this).getType();
                    JsonResponse<List<App>> jsonRsp =
                            new Gson().fromJson(rsp.body, type);
                    // A non-null error string, even on a 200 status, aborts before saving, so a
                    // failed response never overwrites the cached list.
                    if (jsonRsp.error != null) {
                        throw new Exception(jsonRsp.error);
                    }
                    List<App> apps = jsonRsp.data;
                    appStore.saveAppList(apps);
                } else {
                    throw new Exception("Server Error");
                }
            } catch (Exception e) {
                Log.e("REQ_APP_PROVIDER", "REQUEST", e);
            }
        }
    }

    public List<App> getAppList() {
        return appStore.getAppList();
    }
}

/*
 * Registers this device with the launcher backend and then downloads its list of launcher entries.
 * activateUser posts the username, device id, school and SSID asynchronously. UserActivateHandler
 * stores the returned token in userToken and calls fetchSystemList. That request's AppListHandler
 * turns each JSON entry into an app or hyperlink record via convertToLauncherInfo and saves them
 * through launcherInfoRepository. Both handlers reach back into this object through
 * package-visible members, so those members must stay accessible to them. fetchSystemList relies
 * on activation having set the token first.
 */
package com.obsalin.applauncher;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obsalin.di.Inject;
import com.obsalin.entity.ApplInfo;
import com.obsalin.entity.HyperlinkInfo;
import com.obsalin.entity.LauncherFilter;
import com.obsalin.entity.LauncherInfo;
import com.obsalin.entity.User;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.provider.LauncherInfoRepository;
import com.obsalin.provider.UserProfileRepository;
import com.obsalin.rest.RestClient;
import com.obsalin.school.AuthProfile;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLauncherClient {
    private static final String TAG = "AppLauncherHttp";
    private static final String BASE_URL = "https://203.0.113.14/";

    private static final String ACTIVATE_URL = BASE_URL + "user/activate";

    private static final String SYSTEM_LIST_URL = BASE_URL + "app/system_list";

    private static final String USER_LIST_URL = BASE_URL + "app/user_list";

    private static final String DATA_KEY = "data";

    /**
     * Package-visible so AppListHandler can save the converted list; the other injected fields are
     * private.
     */
    @Inject LauncherInfoRepository launcherInfoRepository;
    @Inject private Context context;
    @Inject private RestClient restClient;
    @Inject private UserProfileRepository userSession;
    @Inject private AuthProfileRepository profileStore;

    void release() {
    }

    public void activateUser() {
        Log.d(TAG, "begin activateUser");
        // Replaces the injected client with a fresh one; fetchSystemList later reuses this same
        // field, so after activation both requests go through this instance.
        restClient = new RestClient(context);
        List<NameValuePair> params = buildUserParams();
        // Null means a prerequisite (user, device id or current profile) was missing; no request
        // is sent and no callback will ever run.
        if (params == null) {
            Log.e(TAG, "params == null,should not be here");
            return;
        }
        logParams(params);
        Log.d(TAG, "activateUser begin to doPost");
        try {
            // Returns at once; the reply arrives in UserActivateHandler.onResult, which continues
            // the chain into fetchSystemList.
            restClient.postAsync(new URI(ACTIVATE_URL), new UserActivateHandler(this), params);
        } catch (URISyntaxException e) {
            // On a malformed URI the method returns quietly and the whole activation chain stops
            // here.
            return;
        }
    }

    /**
     * Collects the activation form fields, returning null at the first missing input instead of
     * sending a partial form.
     */
    private List<NameValuePair> buildUserParams() {
        User user = userSession.getUser();
        if (user == null) {
            Log.e(TAG, "user == null,should not be here");
            return null;
        }
        String deviceId = readDeviceId();
        // Falls back to ANDROID_ID when the telephony id is unavailable, for example when
        // readDeviceId swallowed a SecurityException or the device reports none.
        if (deviceId == null) {
            deviceId = readAndroidId();
        }
        if (deviceId == null) {
            Log.e(TAG, "deviceId == null,should not be here");
            return null;
        }
        AuthProfile ssidProfile = profileStore.loadCurrentProfile();
        if (ssidProfile == null) {
            Log.e(TAG, "ssidProfile == null,should not be here");
            return null;
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", user.getUsername()));
        params.add(new BasicNameValuePair("deviceId", deviceId));
        params.add(new BasicNameValuePair("school", ssidProfile.getSchoolName()));
        params.add(new BasicNameValuePair("ssid", ssidProfile.getSsid()));
        params.add(new BasicNameValuePair("os", "0"));
        return params;
    }

    /**
     * Returns null instead of throwing when the app lacks the permission, because the
     * SecurityException is caught and ignored.
     */
    private String readDeviceId() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        try {
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
        }
        Log.d("DEVICE_ID ", deviceId + " ");
        return deviceId;
    }

    private String readAndroidId() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("ANDROID_ID", androidId + " ");
        return androidId;
    }

    public void logParams(List<NameValuePair> params) {
        for (NameValuePair param : params) {
            Log.d(TAG, "name:" + param.getName() + " value:" + param.getValue());
        }
    }


    /**
     * Written by UserActivateHandler from the activation reply and read by fetchSystemList; it
     * stays null until activation answers.
     */
    String userToken = null;

    /**
     * Sends the token as a query parameter; AppListHandler converts the reply and stores it.
     */
    final void fetchSystemList() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userToken", userToken));
        try {
            restClient.getAsync(new URI(SYSTEM_LIST_URL), new AppListHandler(this), params);
        } catch (URISyntaxException e) {
            return;
        }
    }

    /**
     * Builds one launcher entry from a JSON object whose description field is itself JSON text, so
     * it is parsed a second time. Example: id 3, native false, name Mail and a description holding
     * {"icon":"m.png","url":"u"} yield a HyperlinkInfo with id 3, name Mail, icon m.png and url u.
     * Any missing key throws JSONException to the caller.
     */
    protected LauncherFilter convertToLauncherInfo(String jsonString) throws JSONException {
        JSONObject jo = new JSONObject(jsonString);
        JSONObject description = new JSONObject(jo.getString("description"));
        LauncherInfo info;
        // Native entries become ApplInfo, which takes the package and class names from description
        // and reads no name field.
        if (jo.getBoolean("native")) {
            Log.e(TAG, "convert2LauncherInfo isNative:true - should not be here");
            info = new ApplInfo();
            info.setId(jo.getInt("id"));
            ((ApplInfo) info).setPackageName(description.getString("packageName"));
            ((ApplInfo) info).setClassName(description.getString("className"));
        } else {
            info = new HyperlinkInfo();
            info.setId(jo.getInt("id"));
            ((HyperlinkInfo) info).setName(jo.getString("name"));
            ((HyperlinkInfo) info).setIconLink(description.getString("icon"));
            ((HyperlinkInfo) info).setUrl(description.getString("url"));
        }
        return info;
    }
}

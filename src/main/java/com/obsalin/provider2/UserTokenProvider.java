/*
 * Returns the stored user token, or obtains one by posting an activation form built from the
 * device id, the current auth profile and the app's channel metadata. Each successful activation
 * is saved to UserTokenRepository, so later calls read it without network traffic until
 * clearUserToken wipes the repository. All network work happens on the calling thread, and the
 * retry sleeps also block it.
 */
package com.obsalin.provider2;

import com.google.gson.Gson;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obsalin.di.Inject;
import com.obsalin.entity.User;
import com.obsalin.entity.UserToken;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.provider.UserTokenRepository;
import com.obsalin.rest.JsonResponse;
import com.obsalin.rest.RestClient;
import com.obsalin.rest.RestConstants;
import com.obsalin.rest.RestResponse;
import com.obsalin.school.AuthProfile;

import java.lang.reflect.Type;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserTokenProvider implements RestConstants {
    private static final String TAG = "USER_TOKEN_PROVIDER";
    private static final String ACTIVATE_URL =
            "https://203.0.113.14/user/activate";

    @Inject
    private Context context;
    @Inject
    private UserTokenRepository tokenRepository;
    @Inject
    private RestClient restClient;
    @Inject
    private AuthProfileRepository authProvider;

    /**
     * Makes up to 5 activation attempts with a 200 ms pause after each failure and stops at the
     * first token. If all five fail it returns null after about 1000 ms of sleeping plus the
     * request time.
     */
    public UserToken getUserToken() {
        UserToken userToken = tokenRepository.loadUserToken();
        if (userToken == null) {
            for (int i = 0; i < 5; i++) {
                Log.e(TAG, "RETRY FECTH USER TOKEN");
                userToken = requestUserToken();
                if (userToken == null) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed, and the loop goes on to the next attempt.
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
        }
        return userToken;
    }

    public void clearUserToken() {
        tokenRepository.clearAll();
    }

    private UserToken requestUserToken() {
        UserToken userToken = null;
        try {
            RestResponse rsp = restClient.postForm(
                    new URI(ACTIVATE_URL), buildActivationParams(), "UTF-8");
            Type type = new TokenResponseTypeToken(this).getType();
            JsonResponse<String> tokenResp = new Gson().fromJson(
                    rsp.body, type);
            // the token itself is not written to the log
            Log.d("COVER", "RESPONES STRING " + (tokenResp.getData() == null ? null : "[redacted]"));
            // A response carrying an error string throws even when data is present, so nothing is
            // saved. A missing or unparsable body ends in the same catch.
            if (tokenResp.error != null) {
                throw new Exception(tokenResp.error);
            }
            String token = tokenResp.data;
            if (token == null) {
                throw new Exception("NO TOKEN");
            } else {
                userToken = new UserToken(token);
                // Saving here is what lets the next getUserToken call skip the network.
                tokenRepository.saveUserToken(userToken);
            }
        } catch (Exception e) {
            Log.e(TAG, "FETCH USER TOKEN ERROR", e);
            // Every failure path returns null, which getUserToken treats as a reason to retry.
            userToken = null;
        }
        return userToken;
    }

    /**
     * Returns null unless a device id, a current profile and that profile's user all exist; the
     * log lines mark these as states that should not occur. The os field is fixed to "0". A failed
     * metadata lookup only omits the channel pair, and the first five pairs are still sent. A
     * missing CHANNEL_ID key adds the channel pair with a null value.
     */
    private List<NameValuePair> buildActivationParams() {
        List<NameValuePair> params = null;
        String deviceId = tokenRepository.getDeviceId();
        if (deviceId == null) {
            Log.e(TAG, "getDeviceID is null,should not be here");
        } else {
            AuthProfile ssidProfile = authProvider
                    .loadCurrentProfile();
            if (ssidProfile == null) {
                Log.e(TAG, "ssidProfile == null,should not be here");
            } else {
                User user = ssidProfile.getUser();
                if (user == null) {
                    Log.e(TAG, "user == null,should not be here");
                } else {
                    params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("username",
                            user.getUsername()));
                    params.add(new BasicNameValuePair("deviceId", deviceId));
                    params.add(new BasicNameValuePair("school",
                            ssidProfile.getSchoolName()));
                    params.add(new BasicNameValuePair("ssid",
                            ssidProfile.getSsid()));
                    params.add(new BasicNameValuePair("os", "0"));
                    try {
                        String channel_id = context.getPackageManager().getApplicationInfo(
                                context.getPackageName(), PackageManager.GET_META_DATA).metaData
                                .getString("CHANNEL_ID");
                        params.add(new BasicNameValuePair("channel", channel_id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return params;
    }
}

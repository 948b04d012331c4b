/*
 * Persists a list of AppInfo as a single Gson JSON string under one key in private preferences and
 * reads it back. Each save replaces the whole list, and loading returns null when nothing has been
 * stored. Preferences are opened lazily on first use, so the injected Context must be set before
 * either call.
 */
package com.obsalin.provider;

import com.google.gson.Gson;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.obsalin.di.Inject;
import com.obsalin.entity.AppInfo;

import java.util.List;

import org.json.JSONException;

public class AppInfoRepository {
    public static final String PREFS_APP_INFO = "app_info_profile";
    public static final String KEY_APP_INFO = "app";

    private static final String TAG = "AppInfoRepository";

    @Inject
    private Context context;
    private Gson gson = new Gson();

    private SharedPreferences prefs;

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_APP_INFO, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public void saveAppInfos(List<AppInfo> infos) {
        Editor editor = getPrefs().edit();
        editor.putString(KEY_APP_INFO, gson.toJson(infos));
        Log.d("TEST", "save app info " + gson.toJson(infos));
        // commit writes synchronously and returns only after the value is stored.
        editor.commit();
    }

    public List<AppInfo> loadAppInfos() {
        List<AppInfo> infos = null;
        String json = getPrefs().getString(KEY_APP_INFO, null);
        if (json != null) {
            try {
                infos = parseAppInfos(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return infos;
    }

    private List<AppInfo> parseAppInfos(String json) throws JSONException {
        Gson g = new Gson();
        // The type token makes Gson build AppInfo elements rather than generic maps.
        return g.fromJson(json, new AppInfoListType(this).getType());
    }
}

/*
 * Stores the launcher filter list as one JSON string under a single key in a private
 * SharedPreferences file. It uses the Gson from LauncherWiseGson and a type token so the element
 * type is kept on both write and read.
 */
package com.obsalin.provider;

import com.google.gson.Gson;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obsalin.entity.LauncherFilter;
import com.obsalin.entity.LauncherWiseGson;
import com.obsalin.di.Inject;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class LauncherInfoRepository {
    public static final String PREFS_NAME = "launcher_info_profile";
    public static final String KEY_LAUNCHER = "launcher";
    private static final String TAG = "LauncherInfoRepository";

    @Inject
    private Context context;
    private SharedPreferences preferences;
    private Gson gson = LauncherWiseGson.getGson();

    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Replaces the whole stored list; the list is serialized twice, once to store and once to log.
     */
    public void saveLauncherInfos(List<LauncherFilter> infos) {
        SharedPreferences.Editor editor = getPreferences().edit();
        Type type = new LauncherFilterSaveType(this).getType();
        editor.putString(KEY_LAUNCHER, gson.toJson(infos, type));
        Log.d(TAG,"save launcher info "+gson.toJson(infos,type));
        editor.commit();
    }

    /**
     * Returns null when nothing is stored. Gson reports parse errors with its own runtime
     * exceptions rather than JSONException, so they are not caught here and reach the caller.
     */
    public List<LauncherFilter> getLauncherInfos() {
        String infoStr = getPreferences().getString(KEY_LAUNCHER, null);
        List<LauncherFilter> infos = null;
        if (infoStr != null) {
            try {
                infos = parseLauncherInfos(infoStr);
            } catch (JSONException e) {
                e.printStackTrace(); 
            }
        }

        return infos;
    }

    private List<LauncherFilter> parseLauncherInfos(String str) throws JSONException {
        Type type = new LauncherFilterLoadType(this).getType();
        return gson.fromJson(str, type);
    }
}

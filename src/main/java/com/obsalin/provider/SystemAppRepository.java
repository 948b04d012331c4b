/*
 * Persists the system app list as one JSON string in private shared preferences and keeps the last
 * saved or decoded list in memory. saveAppList writes through and replaces the cache. getAppList
 * serves the cache first, otherwise decodes the stored JSON, and falls back to an empty list when
 * nothing is stored or decoding fails.
 */
package com.obsalin.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.obsalin.di.Inject;
import com.obsalin.entity.App;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SystemAppRepository {
	public static final String PREFS_NAME = "system_app";

	public static final String KEY_APP_LIST = "system";

	@Inject
	private Context context;

	private SharedPreferences prefs;

	/**
	 * Holds the same list instance that callers receive, so a caller that modifies the returned
	 * list also changes the cache.
	 */
	List<App> apps;

	private Gson gson = new Gson();

	private static final String TAG = "SYSTEM_APP_REPO";

	private SharedPreferences getPreferences() {
		if (prefs == null) {
			prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}

		return prefs;
	}

	public void saveAppList(List<App> list) {
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(KEY_APP_LIST, gson.toJson(list));
		// commit writes synchronously, so the JSON is on disk before the cache is replaced.
		edit.commit();
		this.apps = list;
        Log.d(TAG, "APP SAVED, SIZE " + list.size());
	}

	public List<App> getAppList() {
        try {
            Log.d(TAG, "GET APP LIST");
            if (this.apps != null) {
                Log.d(TAG, "CACHED APP");
                return this.apps;
            }
            SharedPreferences preferences = getPreferences();
            String string = preferences.getString(KEY_APP_LIST, null);
            // This empty list is not cached, so each later call reads preferences again until
            // something is saved.
            if (string == null) {
                Log.d(TAG, "PREF STRING NULL");
                return new ArrayList<App>();
            }

            // Without the token's generic type, Gson would decode the elements as maps rather than
            // App objects.
            Type collectionType = (new AppListTypeToken(this)).getType();
            this.apps = gson.fromJson(string, collectionType);
            // Gson returns null for some inputs, such as an empty string; an empty list is
            // substituted so callers never get null.
            if (this.apps == null) {
                this.apps = new ArrayList<App>();
            }
            Log.d(TAG, "SYSTEM APP SIZE " + this.apps.size());
            return this.apps;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; this fallback is not cached either.
        return new ArrayList<App>();
	}
}

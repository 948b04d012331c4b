/*
 * Reads and writes named string parameters in a private SharedPreferences file, which is opened
 * from the injected Context on first use and reused after that.
 */
package com.obsalin.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsalin.di.Inject;

public class AuthParamsRepository {
    public static final String PREFS_NAME = "auth_params";

    @Inject
    private Context context;
    private SharedPreferences preferences;

    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Returns null for a name that has never been set.
     */
    public String getParam(String name) {
        return getPreferences().getString(name, null);
    }

    public void setParam(String name, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(name, value);
        // commit writes to disk synchronously, so the value is stored before setParam returns.
        editor.commit();
    }
}

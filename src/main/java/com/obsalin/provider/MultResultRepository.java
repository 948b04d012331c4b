/*
 * Keeps a single RestResponse as JSON under one key in a private SharedPreferences file; each save
 * replaces the previous one.
 */
package com.obsalin.provider;

import com.google.gson.Gson;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonSyntaxException;
import com.obsalin.di.Inject;
import com.obsalin.rest.RestResponse;

public class MultResultRepository {
    public static final String PREFS_NAME = "mult_result";
    public static final String KEY_RESULT = "result";

    @Inject
    private Context context;
    private SharedPreferences preferences;

    private Gson gson = new Gson();

    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public void saveResult(RestResponse response) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(KEY_RESULT, gson.toJson(response));
        editor.commit();
    }

    /**
     * A JsonSyntaxException is printed and gives null. Other exceptions propagate.
     */
    public RestResponse getResult() {
        RestResponse response = null;
        try {
            String str = getPreferences().getString(KEY_RESULT, null);
            // When nothing is stored, str is null and Gson returns null for it.
            response = gson.fromJson(str, RestResponse.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }

        return response;
    }
}

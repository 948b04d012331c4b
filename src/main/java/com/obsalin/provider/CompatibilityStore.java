/*
 * Stores a version marker telling whether the compatibility step tied to CURRENT_VERSION has
 * already run.
 */
package com.obsalin.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.obsalin.di.Inject;

public class CompatibilityStore {

    public static final String PREFS_NAME = "compatible";
    public static final String KEY_COMPATIBLE_VERSION = "compatible_new";
    public static final int CURRENT_VERSION = 4;
    @Inject
    private Context context;
    private SharedPreferences prefs;


    public SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public void markResolved() {
        Editor editor = getPrefs().edit();
        editor.putInt(KEY_COMPATIBLE_VERSION, CURRENT_VERSION);
        editor.commit();
    }

    public boolean isResolved() {
        // A missing key reads as 0, so this is false until markResolved runs, and raising
        // CURRENT_VERSION makes it false again.
        int version = getPrefs().getInt(KEY_COMPATIBLE_VERSION, 0);
        return version == CURRENT_VERSION;
    }
}

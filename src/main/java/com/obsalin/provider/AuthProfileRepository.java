/*
 * Stores authentication profiles in private preferences under their profile names as Gson JSON,
 * with a CURRENT entry naming the active profile; saveProfile, updateUser and setSmartConnect pass
 * the JSON through Codec.encode. Reads go through three lazy caches (the profile list, the current
 * name and the decoded current profile), which resetCache clears together; the in-memory
 * currentProfile lies outside them. Every write commits synchronously.
 */
package com.obsalin.provider;

import com.google.gson.Gson;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.obsalin.di.Inject;
import com.obsalin.entity.User;
import com.obsalin.school.AuthProfile;
import com.obsalin.school.TypeWiseGson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuthProfileRepository {

    public static final String PREFS_NAME = "auth_profile";
    public static final String KEY_CURRENT = "CURRENT";
    private static final String TAG = "AUTH_REPO";

    @Inject
    private Context context;
    private SharedPreferences prefs;

    private Gson gson = TypeWiseGson.getGson();

    /**
     * Decoded current profile, filled by loadCurrentProfile and assigned directly by switchProfile
     * and saveProfile; null means read storage again.
     */
    private AuthProfile cachedProfile;

    private String currentProfileName;

    /**
     * List of every stored profile, built on first getAllProfiles; null means rebuild it from
     * preferences.
     */
    private List<AuthProfile> profileCache;


    /**
     * Held in memory only, separate from the stored current profile returned by
     * loadCurrentProfile, which stands in for it when none is held (as after a cold start).
     */
    private AuthProfile currentProfile;

    public AuthProfile getCurrentProfile() {
        // The fallback can be null when CURRENT names no stored entry.
        return currentProfile != null ? currentProfile : loadCurrentProfile();
    }

    public void setCurrentProfile(AuthProfile currentProfile) {
        this.currentProfile = currentProfile;
    }

    public List<AuthProfile> getAllProfiles() {
        if (profileCache == null) {
            profileCache = new ArrayList<>();

            try {
                // getAll returns every key, CURRENT included, and each value goes through the same
                // decode and parse; any entry that throws or parses to null is left out.
                Map<String, ?> map = getPrefs().getAll();

                for (String key : map.keySet()) {
                    try {
                        String json = Codec.decode(map.get(key).toString());
                        AuthProfile profile = gson.fromJson(json, AuthProfile.class);
                        if (profile != null) {
                            profileCache.add(profile);
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
        }
        // The cached list itself is returned, so an add by a caller, as in addProfile, changes the
        // cache.
        return profileCache;
    }

    public void addProfile(AuthProfile profile) {
        if(profile == null) {
            Log.e("AUTH", "SAVING NO AUTHPROFILE FOR ALTERNATIVE");
            return;
        }
        getAllProfiles().add(profile);
        // The key is the profile name, so saving a name that already exists replaces the stored
        // entry while the cached list gains a second element.
        getPrefs().edit().putString(profile.getProfileName(), gson.toJson(profile)).commit();
    }

    public String getCurrentProfileName() {
        if (currentProfileName == null) {
            // Read once, then kept until resetCache clears it or saveCurrentProfileName replaces
            // it.
            currentProfileName = getPrefs().getString(KEY_CURRENT, "");
        }
        return currentProfileName;
    }

    public void switchProfile(AuthProfile profile) {
        // A null profile throws at getProfileName; only the name is written as CURRENT, and the
        // profile's own entry is not saved here.
        resetCache();
        saveCurrentProfileName(profile.getProfileName());
        currentProfileName = profile.getProfileName();
        // The in-memory and the stored current profile are then one object, so a change made
        // through either (such as setSmartConnect) shows in both.
        currentProfile = profile;
        cachedProfile = profile;
    }

    public void updateUser(User user, User outerNetUser) {
        Log.d("AUTH", "UPDATEING USER " + user.getUsername());
        // Requires a stored current profile: when none exists loadCurrentProfile returns null and
        // the next line throws.
        this.cachedProfile = loadCurrentProfile();
        this.cachedProfile.setUser(user);
        this.cachedProfile.setOuterNetUser(outerNetUser);

        Editor editor = getPrefs().edit();
        String encode = Codec.encode(gson.toJson(this.cachedProfile));
        // Saved under the profile's own name, so CURRENT is left unchanged.
        editor.putString(this.cachedProfile.getProfileName(), encode);
        editor.commit();
    }

    public void setSmartConnect(boolean smartConnect) {
        // Unlike updateUser, a missing current profile is tolerated and nothing is written.
        this.cachedProfile = loadCurrentProfile();
        if (cachedProfile != null) {
            this.cachedProfile.setSmartConnect(smartConnect);
            Editor editor = getPrefs().edit();
            String encode = Codec.encode(gson.toJson(this.cachedProfile));
            editor.putString(this.cachedProfile.getProfileName(), encode);
            editor.commit();
        }
    }

    public void saveCurrentProfileName(String name) {
        currentProfileName = name;
        getPrefs().edit().putString(KEY_CURRENT, name).commit();
    }

    public void clearAll() {
        // Removes every profile and CURRENT from storage; the in-memory currentProfile survives
        // both this and resetCache.
        getPrefs().edit().clear().commit();
        resetCache();
    }

    public void resetCache() {
        currentProfileName = null;
        cachedProfile = null;
        profileCache = null;
    }

    public SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public void saveProfile(AuthProfile profile) {
        // Clearing first drops the stale list, so the next getAllProfiles reloads and includes
        // this profile; its entry and CURRENT are then written in one commit.
        resetCache();
        Log.d("AUTH", "SAVING AUTH PROFILE " + profile.getSchoolName() + " "  + profile.getSsid());
        this.cachedProfile = profile;
        currentProfileName = this.cachedProfile.getProfileName();
        Editor editor = getPrefs().edit();
        String encode = Codec.encode(gson.toJson(profile));
        editor.putString(profile.getProfileName(), encode);
        editor.putString(KEY_CURRENT, profile.getProfileName());
        editor.commit();
    }

    public AuthProfile loadCurrentProfile() {
        if (cachedProfile != null) {
            return cachedProfile;
        }

        // With no entry for the current name the method returns null and caches nothing, so each
        // later call reads storage again.
        String json = getPrefs().getString(getCurrentProfileName(), null);
        if (json != null) {
            json = Codec.decode(json);
            cachedProfile = gson.fromJson(json, AuthProfile.class);
            return cachedProfile;
        }
        return null;
    }
}

/*
 * Applies a one-time update to stored auth profiles: each profile whose school name contains one
 * of three fixed substrings takes the auth request of the first entry for that school in the map
 * from AuthProfileFileStore, and is saved again. The current profile name is captured before the
 * loop and restored after it. markResolved runs only when the loop completes, so an exception,
 * which is caught and printed, leaves the update to run again on a later call.
 */
package com.obsalin.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obsalin.di.Inject;
import com.obsalin.di.Injector;
import com.obsalin.school.AuthProfile;

import java.util.List;
import java.util.Map;

public class AuthRequestResolver {
    public static final String PREFS_NAME = "setting_file";
    UserProfileRepository extraRepository;
    Injector injector;
    SharedPreferences prefs;
    SettingRepository settingRepository;

    @Inject
    AuthProfileRepository authRepository;

    @Inject
    AuthProfileFileStore fileStore;

    @Inject
    CompatibilityStore compatibilityStore;

    Map<String, AuthProfile[]> authMapCache;

    @Inject
    Context context;

    public void resolveAuthRequests() {
        try {
            //Resolve at most once:
            if (compatibilityStore.isResolved()) {
                Log.d("COMP", "ALREAD RESOLVED");
                return;
            } else {
                String current = authRepository.getCurrentProfileName();
                List<AuthProfile> profiles = authRepository.getAllProfiles();
                for (AuthProfile profile : profiles) {
                    if (profile.getSchoolName().contains("计量") || profile.getSchoolName().contains("传媒")
                            || profile.getSchoolName().contains("南通")) {
                        // Throws when the map has no entry for the school name or its array is
                        // empty, which ends the whole run before markResolved.
                        AuthProfile from = getAuthMap().get(profile.getSchoolName())[0];
                        profile.setAuthReq(from.getAuthReq());
                        Log.d("COMP", "AUTH REQUEST UPDATED FOR " + profile.getSchoolName());
                        // saveProfile also points CURRENT at this profile; it is put back below.
                        authRepository.saveProfile(profile);
                    }
                }
                // Clears the caches, which the last saveProfile pointed at the changed profile.
                authRepository.resetCache();
                authRepository.saveCurrentProfileName(current);
                compatibilityStore.markResolved();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<String, AuthProfile[]> getAuthMap() {
        if (authMapCache == null) {
            // Read from the file store on first use and kept for the life of this object.
            authMapCache = fileStore.readAuthProfiles();
        }
        return authMapCache;
    }
}

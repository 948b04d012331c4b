/*
 * Keeps one UserSetting object as Gson JSON under a single preferences key. Each save method
 * follows the same read-modify-write: getSetting, change one field, then saveSetting commits the
 * whole object and drops the cache, so the next getSetting parses storage again.
 */
package com.obsalin.provider;

import com.google.gson.Gson;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.obsalin.di.Inject;
import com.obsalin.entity.UserSetting;

public class SettingRepository {
    public static final String PREFS_NAME = "setting";
    public static final String KEY_SETTING = "set";

    @Inject
    private Context context;
    private SharedPreferences prefs;
    private Gson gson = new Gson();
    /**
     * Last parsed setting; null means parse storage again on the next getSetting.
     */
    private UserSetting cachedSetting;

    public SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }
    private void saveSetting(UserSetting setting) {
        Editor edit = getPrefs().edit();
        edit.putString(KEY_SETTING, gson.toJson(setting));
        edit.commit();
        // Dropping the cache makes the next getSetting return what was just committed instead of
        // the edited object.
        cachedSetting = null;
    }

    public void saveFirstSetupForShortcut(boolean firstSetupForShortcut) {
        UserSetting setting = getSetting();
        // getSetting returns null only when the stored JSON parses to null, so this covers that
        // case.
        if (setting == null) {
            setting = new UserSetting();
        }
        setting.setFirstSetupForShortcut(firstSetupForShortcut);
        saveSetting(setting);
        cachedSetting = null;
    }

    public void saveFirstSetupForPandora(boolean firstSetupForPandora) {
        UserSetting setting = getSetting();
        if (setting == null) {
            setting = new UserSetting();
        }
        setting.setFirstSetupForPandora(firstSetupForPandora);
        saveSetting(setting);
        cachedSetting = null;
    }

    /**
     * Only the prompt version code changes; every other field is written back as it was read.
     */
    public void saveOperationsPromptVersionCode(int versionCode) {
        UserSetting setting = getSetting();
        if (setting == null) {
            setting = new UserSetting();
        }
        setting.setOperationsPromptVersionCode(versionCode);
        saveSetting(setting);
        cachedSetting = null;
    }
    public void saveHideMainPublishCoverRedTag(boolean hide) {
        UserSetting setting = getSetting();
        if (setting == null) {
            setting = new UserSetting();
        }
        setting.setHideMainPublishCoverRedTag(hide);
        saveSetting(setting);
        cachedSetting = null;
    }

    public void saveDoNotShowIntro(boolean doNotShowIntro) {
        UserSetting setting = getSetting();
        if (setting == null) {
            setting = new UserSetting();
        }
        setting.setDoNotShowIntro(doNotShowIntro);
        saveSetting(setting);
        cachedSetting = null;
    }

    public void saveShowMainPublishTextRedDot(boolean flag) {
        UserSetting setting = getSetting();
        if (setting == null) {
            setting = new UserSetting();
        }
        setting.setShowMainPublishTextRedDot(flag);
        saveSetting(setting);
        cachedSetting = null;
    }
    public void saveHideAutoConnectRedDot(boolean flag) {
        UserSetting setting = getSetting();
        if (setting == null) {
            setting = new UserSetting();
        }
        setting.setHideAutoConnectRedDot(flag);
        saveSetting(setting);
        cachedSetting = null;
    }

    public UserSetting getSetting() {
        // ensure not null
        if (this.cachedSetting != null) { return cachedSetting; }

        String json = getPrefs().getString(KEY_SETTING, null);
        if (json == null) {
            // The default is returned but not cached, so before the first save each call gets a
            // fresh object, and changes to it are lost unless passed to a save method.
            return new UserSetting();
        } else {
            // Callers share this instance until a save clears it, so changes made to it without a
            // save stay in memory only.
            cachedSetting = gson.fromJson(json, UserSetting.class);
            return cachedSetting;
        }
    }
}

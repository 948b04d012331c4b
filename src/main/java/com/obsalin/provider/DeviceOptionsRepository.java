/*
 * Persists device option strings in a private SharedPreferences file and serves them from an
 * in-memory map built on the first read. Saving first compares the incoming cover topic with the
 * stored one and, when it differs, tells SettingRepository to show the publish-text red dot. It
 * then writes every pair and drops the map, so the next read reloads from storage.
 */
package com.obsalin.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsalin.di.Inject;

import java.util.HashMap;
import java.util.Map;

public class DeviceOptionsRepository {
    public static final String PREFS_NAME = "device_options";
    public static final String DO_KEY = "do";

    public static final String COVER_SHOW_TOPIC_KEY = "cover_show_topic";

    public static final String COVER_SHOW_DESCRIPTION_KEY = "cover_show_description";

    public static final String COVER_SHOW_SHARE_TEXT_KEY = "cover_show_share_text";

    public static final String USER_DEFINED_COVER_BUTTON_KEY = "user_defined_cover_button";
    
    public static final String SWITCH_COVER_SHARE_URL_KEY = "switch_cover_share_url";

    @Inject
    private Context context;

    @Inject SettingRepository settingRepository;

    private SharedPreferences preferences;
    private Map<String, String> optionsCache;

    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public void saveOptions(Map<String, String> options) {
        // Must run before the write, while getOptions still returns the old topic; after the
        // commit the two would always match.
        notifyTopicChange(options);
        SharedPreferences.Editor editor = getPreferences().edit();
        for (String key : options.keySet()) {
            editor.putString(key, options.get(key));
        }
        editor.commit();
        // Drops the cached map so getOptions reloads the values just written.
        optionsCache = null;
    }

    /**
     * A missing new topic never triggers the red dot; a first topic when none was stored does. Any
     * failure is only printed.
     */
    public void notifyTopicChange(Map<String, String> options) {
        try {
            String newTopic = options.get(COVER_SHOW_TOPIC_KEY);
            String oldTopic = getOptions().get(COVER_SHOW_TOPIC_KEY);
            if (newTopic != null) {
                if (oldTopic == null || !oldTopic.equals(newTopic)) {
                    settingRepository.saveShowMainPublishTextRedDot(true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the cached map itself, so changes a caller makes to it stay visible until the next
     * save.
     */
    public Map<String,String> getOptions(){
        if(optionsCache != null){
            return optionsCache;
        }
        optionsCache = new HashMap<String,String>();
        for(String key: getPreferences().getAll().keySet()){
            optionsCache.put(key, getPreferences().getString(key,null));
        }
        return optionsCache;
    }
}

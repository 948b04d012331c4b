/*
 * Persists a Gson-serialized UserToken under one preferences key and works out a device
 * identifier. getDeviceId is the only reader and writer of the id: it walks a chain of sources
 * and, once it has to compute a value, writes it both to preferences and to a hidden file in an
 * app-private directory. Preferences are opened lazily from the injected Context.
 */
package com.obsalin.provider;

import com.google.gson.Gson;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obsalin.applauncher.WifiAdmin;
import com.obsalin.di.Inject;
import com.obsalin.entity.UserToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Stores the user token and a device id in the "user_token" preferences; the device id is also
 * mirrored to a file in the app's own storage.
 */
public class UserTokenRepository {
    private static final String TAG = "UserTokenRepository";

    public static final String PREFS_USER_TOKEN = "user_token";
    public static final String KEY_USER_TOKEN = "user_token";
    public static final  String KEY_UNIQUE_ID = "unique_id";

    /**
     * Sentinel treated like null or empty: any source that returns it is passed over.
     */
    public static final String UNKNOWN_DEVICE_ID = "000000000000000";

    @Inject
    private Context context;
    private SharedPreferences prefs;
    private Gson gson = new Gson();

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_USER_TOKEN, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public void saveUserToken(UserToken userToken) {
        Editor edit = getPrefs().edit();
        edit.putString(KEY_USER_TOKEN, gson.toJson(userToken));
        edit.commit();
    }

    public UserToken loadUserToken() {
        String json = getPrefs().getString(KEY_USER_TOKEN, null);
        if (json != null) {
            // Null when no token has been saved, or after clearAll.
            return gson.fromJson(json, UserToken.class);
        }
        return null;
    }

    public String getDeviceId(){
        String deviceID = getPrefs().getString(KEY_UNIQUE_ID,null);
        // Lookup order is preferences, mirror file, telephony id, ANDROID_ID, Wi-Fi MAC, then a
        // random "onefi-" UUID; the first usable value wins.
        if(null ==deviceID || deviceID.equals("") || deviceID.equals(UNKNOWN_DEVICE_ID)){
            Log.d(TAG,"get from sharepreference is null");
            // A usable value from the file is returned without being copied into preferences, so
            // each later call reads the file again.
            deviceID = readDeviceIdFromFile();
            if(null ==deviceID || deviceID.equals("") || deviceID.equals(UNKNOWN_DEVICE_ID)){
                Log.e(TAG,"getDeviceIdFrom file is null");
                deviceID = readTelephonyDeviceId();
                if(null ==deviceID || deviceID.equals("") || deviceID.equals(UNKNOWN_DEVICE_ID)){
                    Log.e(TAG,"getDeviceId is null");
                    deviceID  = readAndroidId();
                }
                if(null ==deviceID || deviceID.equals("") || deviceID.equals(UNKNOWN_DEVICE_ID)){
                    try {
                        Log.e(TAG,"getAndroidId is null");
                        // Any exception from the Wi-Fi lookup is swallowed, and the unusable value
                        // falls through to the UUID step.
                        deviceID = WifiAdmin.getInstance().getMacAddress();
                    } catch (Exception e) {

                    }

                }
                if (null == deviceID || deviceID.equals("") || deviceID.equals(UNKNOWN_DEVICE_ID)) {
                    Log.e(TAG,"getMacAddress is null");
                    // Guarantees a non-empty id: "onefi-" followed by the 36-character UUID text.
                    deviceID = "onefi-" + UUID.randomUUID().toString();
                }
                Log.d(TAG,"deviceId:"+deviceID);
                // Persisted to both places, so later calls return it from the preferences, and the
                // file copy outlives clearAll.
                saveDeviceIdToFile(deviceID);
                Editor edit = getPrefs().edit();
                edit.putString(KEY_UNIQUE_ID, deviceID);
                edit.commit();

            }
        }else {
            Log.d(TAG,"deviceID"+deviceID);
        }
        return deviceID;
    }

    private String readTelephonyDeviceId() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        try {
            // A SecurityException, thrown when the app lacks the required permission, is caught
            // and null is returned, moving the chain on.
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
        }
        Log.d("DEVICE_ID ", deviceId + " ");
        return deviceId;
    }

    /**
     * Calls SystemProperties.get through reflection with "unknown" as the fallback; any reflection
     * failure leaves the result null.
     */
    private String readSerialNumber() {
        String serial = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serial = (String) get.invoke(c, "ro.serialno", "unknown");
        } catch (Exception e) { }
        Log.d("SERIAL_ID",serial );
        return serial;
    }

    private String readAndroidId() {
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("ANDROID_ID",androidID);
        return androidID;
    }

    public void clearAll() {
        // Removes the token and the stored device id together; loadUserToken then returns null.
        getPrefs().edit().clear().commit();
    }

    private void saveDeviceIdToFile(String device_id){


        BufferedWriter writer = null;
        try
        {
             // Overwrites rather than appends; a null or empty id leaves the file truncated to
             // empty.
             File file = new File(context.getDir("OneFiTempImage", Context.MODE_PRIVATE), ".temp");
             writer = new BufferedWriter(new FileWriter(file,false));
            if(null !=writer && null != device_id && !device_id.equals("")){
                Log.d(TAG,"save in file");
                writer.write(device_id);
            }
        }
        catch ( IOException e)
        {
            e.printStackTrace();
        }finally
        {
            try
            {
                // Closing flushes the buffered id to the file, so the write completes only here.
                if ( writer != null) {
                    Log.d(TAG,"close file");
                    writer . close ( );
                }
            }
            catch ( IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private String readDeviceIdFromFile(){

        String res = null;
        BufferedReader reader = null;
        try
        {
            // Same directory and file name as saveDeviceIdToFile; getDir creates the directory
            // when it is missing.
            File file = new File(context.getDir("OneFiTempImage", Context.MODE_PRIVATE), ".temp");
           reader = new BufferedReader(new FileReader(file));
            if(reader != null) {
            // Only the first line is read: an empty file gives null, and a missing file throws
            // FileNotFoundException, which is caught so null is returned.
            res = reader.readLine();
            }
        }
        catch ( IOException e)
        {
            e.printStackTrace();
        }finally
        {
            try
            {
                if ( reader != null)
                reader . close ( ); }
            catch ( IOException e)
            {
                e.printStackTrace();
            }
        }
        return res;

    }
}

/*
 * Reads and writes a map from school name to arrays of AuthProfile as Gson JSON built by
 * TypeWiseGson. Writes go to the app's private files directory and reads come from the packaged
 * assets, both under the name auth_profile. Both read methods throw a RuntimeException when the
 * asset cannot be opened or read, instead of returning null.
 */
package com.obsalin.provider;

import com.google.gson.Gson;

import android.content.Context;
import android.util.Log;

import com.obsalin.di.Inject;
import com.obsalin.school.AuthProfile;
import com.obsalin.school.TypeWiseGson;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.util.Map;

public class AuthProfileFileStore {

    public static final String FILE_NAME = "auth_profile";

    @Inject
    Context context;

    Gson gson = TypeWiseGson.getGson();

    public void writeAuthProfiles(Map<String, AuthProfile[]> profiles) {
        try {
            // MODE_PRIVATE replaces any existing file; PrintWriter does not throw on write errors,
            // so only a failed open reaches the catch.
            FileOutputStream fos = context.openFileOutput("auth_profile", Context.MODE_PRIVATE);
            PrintWriter writer = new PrintWriter(fos);
            writer.println(gson.toJson(profiles));
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void writeAuthProfilesJson(Map<String, AuthProfile[]> profiles) {
        for (String name : profiles.keySet()) {
            Log.d("TEST", name);
        }
        // The JSON is passed through Codec.encode before writing; readAuthProfiles applies
        // Codec.decode to what it reads.
        writeText(Codec.encode(gson.toJson(profiles)));
    }

    public Map<String, AuthProfile[]> readAuthProfiles() {
        // The text handed to decode ends with a newline, because readAssetText appends one after
        // every line.
        String json = Codec.decode(readAssetText());
        Type type = new AuthMapFileType(this).getType();
        return gson.fromJson(json, type);
    }

    private void writeText(String text) {
        try {
            FileOutputStream fos = context.openFileOutput("auth_profile", Context.MODE_PRIVATE);
            PrintWriter writer = new PrintWriter(fos);
            writer.println(text);
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private String readAssetText() {
        try {
            InputStream io = context.getAssets().open("auth_profile");
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(io));

            // The loop runs while ready() reports buffered or available input; readLine strips
            // each line's terminator and a single '\n' is added back.
            while (reader.ready()) {
                stringBuilder.append(reader.readLine()).append('\n');
            }
            reader.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException while opening or reading the asset.
        throw new RuntimeException("No Mapping data");
    }

    public Map<String, AuthProfile[]> readAuthProfilesFromAssets() {
        try {
            InputStream io = context.getAssets().open("auth_profile");
            Type type = new AuthMapAssetType(this).getType();
            // Gson reads straight from the stream without a Codec.decode step, so this path
            // expects the asset to hold plain JSON.
            Map<String, AuthProfile[]> profiles = gson.fromJson(new InputStreamReader(io), type);
            io.close();
            return profiles;
        } catch (IOException e) {
            e.printStackTrace();
        }
        throw new RuntimeException("No Mapping data");
    }
}

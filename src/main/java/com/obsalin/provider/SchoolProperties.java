/*
 * Looks up one key in the schools.properties asset, reloading and parsing the whole file on every
 * call; returns null when the key is absent or the asset cannot be read.
 */
package com.obsalin.provider;

import android.content.Context;
import android.content.res.AssetManager;

import com.obsalin.di.Inject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SchoolProperties {
    public static final String FILE_NAME = "schools.properties";

    @Inject
    Context context;

    public String getProperty(String key) {
        AssetManager assetManager = context.getAssets();
        Properties properties = new Properties();
        try {
            InputStream stream = assetManager.open(FILE_NAME);
            properties.load(stream);
            stream.close();
            return properties.getProperty(key);
        } catch (IOException e) {
            return null;
        }
    }
}

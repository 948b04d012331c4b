/*
 * Base64-encodes a parameter. It reads the value from a source key and stores the result under the
 * filter's own key, so one entry can be encoded into another.
 */
package com.obsalin.school.paramfilter;

import android.util.Base64;

import java.util.Map;

public class Base64Filter extends BaseParamFilter {

    private String sourceKey;

    public Base64Filter source(String sourceKey) {
        this.sourceKey = sourceKey;
        return this;
    }

    @Override
    public String filter(String value) {
        // Base64.DEFAULT wraps long output and ends it with a newline, so "ab" becomes "YWI=" plus
        // a newline.
        return Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
    }

    public Base64Filter forKey(String key) {
        setKey(key);
        return this;
    }

    @Override
    public String filter(Map<String, String> paramMap) {
        if (paramMap == null || getKey() == null)
            return null;
        // With no source set, the own key is used, and it stays in the field for later calls.
        if (sourceKey == null) sourceKey = getKey();

        String source = paramMap.get(sourceKey);

        if (source == null) return null;
        String encryptedValue = filter(source);
        paramMap.put(getKey(), encryptedValue);
        return encryptedValue;
    }
}

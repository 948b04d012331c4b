/*
 * Shared map handling for parameter filters: subclasses supply filter(String), and filter(Map)
 * applies it in place to the entry named by the key.
 */
package com.obsalin.school.paramfilter;

import java.util.Map;

public abstract class BaseParamFilter implements ParamFilter {

    private String key;

    @Override
    public String filter(Map<String, String> paramMap) {
        // A null map, an unset key or an absent entry returns null and leaves the map untouched.
        if (paramMap == null || getKey() == null)
            return null;
        String value = paramMap.get(getKey());
        if (value == null) return null;
        String filteredValue = filter(value);
        paramMap.put(getKey(), filteredValue);
        return filteredValue;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }
}

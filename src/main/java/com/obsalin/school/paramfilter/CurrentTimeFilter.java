/*
 * Replaces a parameter with the current epoch milliseconds. The inherited map filter only replaces
 * entries that already exist.
 */
package com.obsalin.school.paramfilter;

public class CurrentTimeFilter extends BaseParamFilter {

    public CurrentTimeFilter forKey(String key) {
        setKey(key);
        return this;
    }

    @Override
    public String filter(String value) {
        return Long.toString(System.currentTimeMillis());
    }
}

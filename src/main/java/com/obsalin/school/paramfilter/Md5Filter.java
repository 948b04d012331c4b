/*
 * Replaces a parameter with its digest from Md5Util.md5. The digest can be cut to a substring set
 * through startAt and len, and the fluent setters return this so calls can be chained.
 */
package com.obsalin.school.paramfilter;

import android.util.Log;

import com.obsalin.image.Md5Util;

public class Md5Filter extends BaseParamFilter {

    /**
     * Start index into the digest; it is used only when len is also set.
     */
    private Integer start;

    private Integer len;

    public Md5Filter() {
    }

    /**
     * Same as calling new Md5Filter().forKey(key).
     */
    public Md5Filter(String key) {
        setKey(key);
    }

    @Override
    public String filter(String source) {
        if (source == null) return null;
        String filteredValue = Md5Util.md5(source);
        // Example: start 8 and len 16 keep digest characters 8 through 23, since the end index is
        // start + len.
        if (start != null && len != null) {
            // must check here otherwise will cause null pointer exception
            try {
                // A negative start, or an end past the digest length, throws here. The catch then
                // returns the whole digest.
                filteredValue = filteredValue.substring(start, start + len);
            } catch (IndexOutOfBoundsException e) {
                // filter remains unchanged
                Log.e("Md5Filter", "IndexOutOfBoundsException,start or end error!");
            }
        }

        return filteredValue;
    }

    public Integer getLen() {
        return len;
    }

    public void setLen(Integer len) {
        this.len = len;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Md5Filter forKey(String key) {
        setKey(key);
        return this;
    }

    public Md5Filter startAt(Integer start){
        setStart(start);
        return this;
    }

    public Md5Filter len(Integer len){
        setLen(len);
        return this;
    }
}

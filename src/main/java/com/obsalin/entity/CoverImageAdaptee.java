/*
 * Mirrors the server's cover JSON with getters only. It has no id or voted flag, and its date is a
 * long, so filling a CoverImage needs a conversion such as new Date(getDate()).
 */
package com.obsalin.entity;

/**
 * A cover as the server lists it on cover/latest-new; date is epoch milliseconds.
 */
public class CoverImageAdaptee {
    private String content;
    private long date;
    private int oppose;
    private int support;
    private String title;
    private int type;
    private int userType;
    private String url;

    public String getContent() {
        return content;
    }

    public long getDate() {
        return date;
    }

    public int getOppose() {
        return oppose;
    }

    public int getSupport() {
        return support;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getUserType() {
        return userType;
    }

    public String getUrl() {
        return url;
    }
}

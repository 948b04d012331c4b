/*
 * Describes one network cover with its text, date, type, vote numbers and link. Every persisted
 * field is marked @Expose, so a Gson set to honour only exposed fields writes exactly these. The
 * Bitmap field is transient, which Gson also skips by default. A cover read back therefore has a
 * null image until setImage is called.
 */
package com.obsalin.entity;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * A day's network cover. CoverImageCache stores only the exposed fields; the bitmap is loaded
 * from its file.
 */
public class CoverImage {
    @Expose
    private long id;
    @Expose
    private String title;
    @Expose
    private String content;
    /**
     * Written in whatever date format the storing Gson instance is configured with.
     */
    @Expose
    private Date date;
    @Expose
    private int type;
    @Expose
    private int oppose;
    @Expose
    private int support;
    @Expose
    private int userType;
    @Expose
    private String url;
    @Expose
    private boolean hasVoted;

    private transient Bitmap image;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * oppose, support and userType have setters but no getters in this class.
     */
    public void setOppose(int oppose) {
        this.oppose = oppose;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The getter name follows the field name hasVoted, so it reads isHasVoted.
     */
    public boolean isHasVoted() {
        return hasVoted;
    }

    public void setHasVoted(boolean hasVoted) {
        this.hasVoted = hasVoted;
    }
}

/*
 * Maps one database row to a bean. columns holds the seven column names as the table spells them,
 * and some differ from the fields: WLAN maps to ssid, PHONE to model and BEGIN_TIME to beginTime.
 */
package com.obsalin.entity;

/**
 * A row of PERIOD_TABLE: how long a timed stage (TAG) took. PHONE holds the model and WLAN the
 * SSID.
 */
public class PeriodTable {
    public static final String[] columns = {"ID", "TAG", "TIME", "BEGIN_TIME", "VERSION", "WLAN", "PHONE"};

    /**
     * The row id; each remaining field maps to one of the other columns.
     */
    private int id;
    private String tag;
    /**
     * The stage's duration as the writer recorded it, next to beginTime, when the stage started.
     */
    private long time;
    private long beginTime;
    private String version;
    private String model;
    private String ssid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}

/*
 * Snapshots a failed auth attempt as strings and numbers, so the record holds no live exception or
 * response object. The time is taken when the object is built; school and ssid are filled in later
 * through their setters.
 */
package com.obsalin.entity;

import com.obsalin.rest.RestResponse;

/**
 * One record of the auth error log: the failure and the portal's reply, as plain values.
 */
public class AuthErrorLog {
    private long time;
    private String school;
    private String ssid;
    private String exception;
    private int statusCode;
    private String uri;
    private String body;
    private String authStatus;

    public AuthErrorLog() {
    }

    public AuthErrorLog(Exception ex, RestResponse response) {
        this.time = System.currentTimeMillis();
        if (ex != null) {
            this.exception = ex.getClass().getName() + ": " + ex.getMessage();
        }
        // Without a response, statusCode stays 0 and the reply fields stay null.
        if (response != null) {
            this.statusCode = response.statusCode;
            this.uri = response.uri == null ? null : response.uri.toString();
            this.body = response.body;
            this.authStatus = response.authStatus == null ? null : response.authStatus.toString();
        }
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}

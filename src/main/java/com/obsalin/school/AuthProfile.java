/*
 * Holds one school network setup: a school name, an SSID, the AuthRequest that carries its login
 * and logout requests, and the credentials of an inner-network user and an outer-network user.
 * Several getters and setters pass straight through to the AuthRequest, so authReq must be set, by
 * the three-argument constructor or setAuthReq, before any of them is called. Request.getParams
 * reads the two users from a profile to fill its credential parameters.
 */
package com.obsalin.school;

import com.obsalin.entity.User;

import java.util.LinkedHashMap;

public class AuthProfile {
    private final static String TAG = "UserProfile";
    private String schoolName;
    private String ssid;
    /**
     * Null means no alternate SSID is set; clearAlterSsid returns it to that state.
     */
    private String alterSsid = null;
    private String profileName = null;
    private boolean smartConnect = false;
    private AuthRequest authReq;
    private User user;
    private User outerNetUser;

    public AuthProfile() {
    }

    public AuthProfile(String schoolName, String ssid,
                       AuthRequest authReq) {
        this.schoolName = schoolName;
        this.ssid = ssid;
        this.authReq = authReq;
    }

    /**
     * Multi-SSID state lives in the AuthRequest, not in this profile, so profiles sharing one
     * AuthRequest also share this flag.
     */
    public boolean isMultiSsid() {
        return authReq.isMultiSsid();
    }

    public void setMultiSsid(boolean multiSsid) {
        authReq.setMultiSsid(multiSsid);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getOuterNetUser() {
        return outerNetUser;
    }

    public void setOuterNetUser(User outerNetUser) {
        this.outerNetUser = outerNetUser;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public AuthRequest getAuthReq() {
        return authReq;
    }

    public void setAuthReq(AuthRequest authReq) {
        this.authReq = authReq;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public LinkedHashMap<String, String> getAccountMap() {
        return authReq.getAccountMap();
    }

    public Request getLoginRequest() {
        return authReq.getLoginRequest();
    }

    public Request getLogoutRequest() {
        return authReq.getLogoutRequest();
    }

    public String getProfileName() {
        // Computed once from the school name and SSID, e.g. school "A" and SSID "B" give "A-B";
        // later calls to setSchoolName or setSsid leave the cached name unchanged.
        if (profileName == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(schoolName).append("-").append(ssid);
            profileName = sb.toString();
        }
        return profileName;
    }

    public boolean isSmartConnect() {
        return smartConnect;
    }

    public void setSmartConnect(boolean smartConnect) {
        this.smartConnect = smartConnect;
    }

    public void setAlterSsid(String s) {
        this.alterSsid = s;
    }

    public String getAlterSsid() {
        return alterSsid;
    }

    public void clearAlterSsid() {
        this.alterSsid = null;
    }

    public boolean getCanSetAlterSSID() {
        return authReq.isCanSetAlterSSID();
    }

}

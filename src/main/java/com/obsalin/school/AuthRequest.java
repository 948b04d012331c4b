/*
 * Groups what is needed to authenticate on one network: a login Request, an optional logout
 * Request, optional lists of several login or logout requests, an account map, an encoding and
 * feature flags. AuthProfile wraps one instance and forwards its multi-SSID, alternate-SSID,
 * account map and request lookups to it. The constructor used decides whether a logout method is
 * reported.
 */
package com.obsalin.school;

import java.util.LinkedHashMap;
import java.util.List;

public class AuthRequest {
    private boolean isMultiSsid = false;
    private boolean canSetAlterSSID = false;
    private boolean smartOn;
    private Request loginReq;
    private Request logoutReq;
    /**
     * Set true only by the two-request constructor or by setExistLogoutButton; the other
     * constructors leave it false.
     */
    private boolean existLogoutButton;
    private List<Request> multLoginReqs;
    private List<Request> multLogoutReqs;
    /**
     * The same map object is stored and returned, so a caller that changes the returned map
     * changes this request's map.
     */
    private LinkedHashMap<String, String> mAccountMap;
    private String encoding;

    public AuthRequest() {
    }

    public AuthRequest(Request login) {
        this.loginReq = login;
        this.existLogoutButton = false;
    }

    public AuthRequest(Request login, Request logout) {
        this.loginReq = login;
        this.logoutReq = logout;
        existLogoutButton = true;
    }

    public boolean isCanSetAlterSSID() {
        return canSetAlterSSID;
    }

    public void setCanSetAlterSSID(boolean canSetAlterSSID) {
        this.canSetAlterSSID = canSetAlterSSID;
    }

    public boolean isMultiSsid() {
        return isMultiSsid;
    }

    public void setMultiSsid(boolean multiSsid) {
        isMultiSsid = multiSsid;
    }

    public boolean isSmartOn() {
        return smartOn;
    }

    public void setSmartOn(boolean smartOn) {
        this.smartOn = smartOn;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public LinkedHashMap<String, String> getAccountMap() {
        return mAccountMap;
    }

    public void setAccountMap(LinkedHashMap<String, String> accountMap) {
        this.mAccountMap = accountMap;
    }

    /**
     * Only tests for a non-null list, so an empty list still counts as multi-request login; the
     * single loginReq is kept separately and is not consulted here.
     */
    public boolean isMultiRequestsLogin() {
        return multLoginReqs != null;
    }

    public boolean isMultiRequestsLogout() {
        return multLogoutReqs != null;
    }

    public Request getLoginRequest() {
        return loginReq;
    }

    public void setLoginRequest(Request loginReq) {
        this.loginReq = loginReq;
    }

    public Request getLogoutRequest() {
        return logoutReq;
    }

    public void setLogoutRequest(Request logoutReq) {
        this.logoutReq = logoutReq;
    }

    /**
     * Reports the flag set by a constructor or the setter; it does not check whether logoutReq is
     * non-null.
     */
    public boolean isExistLogoutMethod() {
        return existLogoutButton;
    }

    public void setExistLogoutButton(boolean existLogoutButton) {
        this.existLogoutButton = existLogoutButton;
    }

    public List<Request> getMultLoginReqs() {
        return multLoginReqs;
    }

    public void setMultLoginReqs(List<Request> reqs) {
        multLoginReqs = reqs;
    }

    public List<Request> getMultLogoutReqs() {
        return multLogoutReqs;
    }

    public void setMultLogoutReqs(List<Request> reqs) {
        multLogoutReqs = reqs;
    }

}

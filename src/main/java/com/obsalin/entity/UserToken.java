/*
 * Wraps one token string. The empty constructor allows reflective creation, and the value has no
 * setter.
 */
package com.obsalin.entity;

/**
 * The token the server hands out for this device on user/activate.
 */
public class UserToken {
    private String token;

    public UserToken() {
    }

    public UserToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

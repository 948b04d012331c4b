/*
 * A plain credential pair. The no-argument constructor and the setters serve reflective binding;
 * the two-argument constructor serves direct use.
 */
package com.obsalin.entity;

/**
 * A campus account; stored inside AuthProfile as "username" and "password".
 */
public class User {
    private String username;
    private String password;

    public User() {
    }

    public User(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

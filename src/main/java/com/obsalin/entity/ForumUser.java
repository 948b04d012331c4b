/*
 * Read-only poster data with no setters, filled reflectively. It keeps a user name and an
 * anonymous name side by side, plus an avatar string.
 */
package com.obsalin.entity;

/**
 * The poster of a forum feed. gender 1 is a girl and 2 a boy.
 */
public class ForumUser {
    private String userName;
    private String anonymousName;
    private int gender;
    private String avatar;

    public String getUserName() {
        return userName;
    }

    public String getAnonymousName() {
        return anonymousName;
    }

    public int getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }
}

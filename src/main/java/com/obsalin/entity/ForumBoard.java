/*
 * The name has no setter, so only reflective binding can fill it.
 */
package com.obsalin.entity;

/**
 * The board a forum feed was posted in.
 */
public class ForumBoard {
    private String name;

    public String getName() {
        return name;
    }
}

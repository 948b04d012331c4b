/*
 * Adds only an int id to the LauncherFilter contract; ApplInfo and HyperlinkInfo supply name, icon
 * and click behaviour.
 */
package com.obsalin.entity;

/**
 * A launcher entry of the server's system list; LauncherWiseGson stores it under its simple class
 * name.
 */
public abstract class LauncherInfo implements LauncherFilter {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

package com.umeng.update;

/**
 * Stand-in for the update SDK's result listener under its obfuscated name {@code d}.
 */
public interface d {
    void a(int updateStatus, e updateInfo);
}

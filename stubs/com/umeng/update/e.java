package com.umeng.update;

/**
 * Stand-in for the update SDK's update description under its obfuscated name {@code e}.
 */
public class e {
}

/*
 * Holds fixed build constants: a release build with debug off, an empty channel, and version code
 * 43 named 4.3.0.
 */
package com.obsalin;

public final class AppConfig {
  public static final String packageName = "com.obsalin";
  public static final boolean isDebug = false;
  public static final String buildType = "release";
  public static final String channel = "";
  public static final int versionCode = 43;
  public static final String versionName = "4.3.0";
}

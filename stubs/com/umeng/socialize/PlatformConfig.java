package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the share SDK's platform keys; the SDK is not served. It only keeps the keys.
 */
public class PlatformConfig {
    static final Map<String, String[]> KEYS = new HashMap<String, String[]>();

    public static void setWeixin(String id, String secret) {
        KEYS.put("WEIXIN", new String[]{id, secret});
    }

    public static void setQQZone(String id, String key) {
        KEYS.put("QZONE", new String[]{id, key});
    }

    public static void setSinaWeibo(String key, String secret) {
        KEYS.put("SINA", new String[]{key, secret});
    }
}

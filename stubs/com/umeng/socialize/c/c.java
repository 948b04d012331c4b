package com.umeng.socialize.c;

/**
 * Stand-in for the share SDK's platform enum (obfuscated {@code c.c}); the SDK is not served.
 */
public enum c {
    WEIXIN, WEIXIN_CIRCLE, QZONE, SINA
}

package com.umeng.socialize.bean;

/**
 * Stand-in for the share SDK's platform enum; the SDK is not served.
 */
public enum SHARE_MEDIA {
    /**
     * Only four of the SDK's many platforms.
     */
    WEIXIN, WEIXIN_CIRCLE, QZONE, SINA
}

package com.umeng.socialize;

import com.umeng.socialize.c.c;

/**
 * Stand-in for the share SDK's result listener; the SDK is not served.
 */
public interface UMShareListener {
    void onResult(c platform);

    void onError(c platform, Throwable t);

    void onCancel(c platform);
}

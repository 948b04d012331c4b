package com.umeng.update;

/**
 * Stand-in for the update SDK's result listener; the SDK is not served.
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

package com.umeng.update;

/**
 * Stand-in for the update SDK's update description; the SDK is not served.
 */
public class UpdateResponse {
}

package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Stand-in for the share SDK's Weibo callback activity; the SDK is not served, so it is a plain
 * activity.
 */
public class WBShareCallBackActivity extends Activity {
}

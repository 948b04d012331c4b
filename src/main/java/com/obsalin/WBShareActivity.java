package com.obsalin;

/**
 * 新浪微博的分享回调
 *
 */
public class WBShareActivity extends com.umeng.socialize.media.WBShareCallBackActivity
{
}

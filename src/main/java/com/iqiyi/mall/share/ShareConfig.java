package com.iqiyi.mall.share;

/**
 * Holds constant app IDs for the WX, QQ and Weibo share channels, plus the URLs of two share
 * pages.
 */
public class ShareConfig {
    public static final String WXAppId = "YOUR_WX_APP_ID";
    public static final String QQAppId = "YOUR_QQ_APP_ID";
    public static final String WBAppId = "YOUR_WEIBO_APP_KEY";

    public static final String SHARE_SCHEDULE_URL = "http://mall.example/fanStar/shareIndex";
    public static final String SHARE_CONTENT_URL = "http://mall.example/fanStar/imgAndVidShare";
}

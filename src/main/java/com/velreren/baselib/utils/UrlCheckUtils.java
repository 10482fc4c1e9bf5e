package com.velreren.baselib.utils;

import android.net.Uri;
import android.text.TextUtils;

import org.velreren.android.corejar.debug.DebugLog;

public class UrlCheckUtils {

    /** True for an absolute http(s) url with a host; any other page url is logged as suspicious. */
    public static boolean check(String url) {
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        boolean ok = uri != null && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                && !TextUtils.isEmpty(uri.getHost());
        if (!ok) {
            DebugLog.w("UrlCheckUtils", "not a web url: ", url);
        }
        return ok;
    }
}

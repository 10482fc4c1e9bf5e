/*
 * Checks by package name through AppUtils.isAppInstalled. QQ counts as available when either of
 * its two client packages is present.
 */
package com.iqiyi.mall.common.util;

import android.content.Context;

/**
 * Whether the share apps are installed.
 */
public class AppInstallChecker {

    public static boolean isQQClientAvailable(Context context) {
        return AppUtils.isAppInstalled(context, "com.tencent.mobileqq")
                || AppUtils.isAppInstalled(context, "com.tencent.tim");
    }

    public static boolean isSinaInstalled(Context context) {
        return AppUtils.isAppInstalled(context, "com.sina.weibo");
    }
}

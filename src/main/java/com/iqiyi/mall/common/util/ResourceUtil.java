package com.iqiyi.mall.common.util;

import android.content.res.Resources;

/**
 * Resources of the application, for code without a Context at hand.
 */
public class ResourceUtil {

    public static Resources getResources() {
        return AppUtils.applicationContext.getResources();
    }

    public static String getString(int resId) {
        if (AppUtils.applicationContext == null) return "";
        return getResources().getString(resId);
    }
}

/*
 * Static facts about the host app: its known package names, two keys read from QyContext, the
 * host's package name and a check for a simplified-Chinese locale.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import java.util.Locale;

import org.velreren.context.QyContext;

/** Which host app the player runs in, and the host's keys (read when the player first asks). */
public class PlayerAppInfo {
    public static final String PACKAGE_NAME_CLIENT_1 = "com.velreren.video";
    public static final String PACKAGE_NAME_CLIENT_16 = "com.velreren.video.client16";
    public static final String PACKAGE_NAME_CLIENT_33 = "com.velreren.video.client33";

    /**
     * MKEY and GRAY_VERSION are read once, when this class is first initialized, so later changes
     * in QyContext are not seen here.
     */
    public static final String MKEY = QyContext.getMobileKey();
    public static final String GRAY_VERSION = QyContext.getGrayAppVersion();

    public static String getHostPackageName(Context context) {
        // A null context gives "" instead of throwing.
        return context != null ? context.getPackageName() : "";
    }

    public static boolean isSimplifiedChinese() {
        Locale locale = Locale.getDefault();
        // Returns false only when the country is TW or HK, in any letter case. Every other
        // country, the empty one included, counts as simplified Chinese: zh_TW gives false, while
        // zh_CN and en_US give true.
        return !"TW".equalsIgnoreCase(locale.getCountry()) && !"HK".equalsIgnoreCase(locale.getCountry());
    }
}

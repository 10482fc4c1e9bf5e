/*
 * Decides once whether the display's long-to-short side ratio exceeds 1.8 and caches the answer in
 * a public static field.
 */
package com.velreren.zt.live.base.util;

import android.content.Context;

public class TabletUtils {

    public static Boolean tablet;

    /**
     * 屏幕长宽比是否大于 1.8
     */
    public static boolean isTablet(Context context) {
        if (tablet == null) {
            float width  = ScreenUtils.getScreenWidth(context);
            float height = ScreenUtils.getScreenHeight(context);
            // Example: 1080x2340 gives about 2.17, which is true; 1200x1920 gives 1.6, which is
            // false.
            float ratio = (width > height) ? width / height : height / width;
            tablet = ratio > 1.8;
        }
        return tablet;
    }
}

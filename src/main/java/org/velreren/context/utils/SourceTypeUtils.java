package org.velreren.context.utils;

import android.content.Context;

/** The source type a variant reports (as in PlatformUtil.getVersion): 212 the auto app, 222 the others but lite. */
public class SourceTypeUtils {
    public static boolean isSourceType212(Context context) {
        return AppVariantUtils.isAutoApp(context);
    }

    public static boolean isSourceType222(Context context) {
        return !AppVariantUtils.isAutoApp(context) && !AppVariantUtils.isLiteApp(context);
    }
}

/*
 * Picks one of two image addresses per method depending on whether the context is in dark mode,
 * with a null context getting the light-mode address.
 */
package org.velreren.basecore.widget.dialog;

import android.content.Context;

import org.velreren.context.mode.DisplayModeUtils;

public class DialogImageUrls {

    public static String getImageUrl(Context context) {
        // A null context cannot be checked for dark mode, so it falls back to the same address the
        // light-mode branch returns.
        if (context == null) {
            return "http://img0.cdn.example/common/20200921/d4d2d8bbbcf0480f81189388817e3f22.png";
        }
        if (DisplayModeUtils.isDarkMode(context)) {
            return "http://img2.cdn.example/common/20200921/432bebbc174342459aa91da3fd27a698.png";
        }
        return "http://img0.cdn.example/common/20200921/d4d2d8bbbcf0480f81189388817e3f22.png";
    }

    public static String getAltImageUrl(Context context) {
        // Same pattern as getImageUrl: null context and light mode share one address, dark mode
        // gets the other.
        if (context == null) {
            return "http://img3.cdn.example/common/20200922/4919fb0ddf894a8588b850b81f245fa0.png";
        }
        if (DisplayModeUtils.isDarkMode(context)) {
            return "http://img2.cdn.example/common/20200922/7dc2cd413fc24d54946c38510ce9d6a7.png";
        }
        return "http://img3.cdn.example/common/20200922/4919fb0ddf894a8588b850b81f245fa0.png";
    }
}

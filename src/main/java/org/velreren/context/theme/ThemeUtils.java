package org.velreren.context.theme;

import android.app.Activity;
import android.content.Context;

import org.velreren.context.mode.DisplayModeUtils;

public class ThemeUtils {

    /** Pages follow the system's dark mode through their manifest theme; the app has no other skin to apply. */
    public static void applyTheme(Activity activity) {
    }

    public static boolean isDarkMode(Context context) {
        return DisplayModeUtils.isDarkMode(context);
    }
}

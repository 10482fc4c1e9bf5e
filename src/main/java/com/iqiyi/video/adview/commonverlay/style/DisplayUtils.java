/*
 * Screen-metric and string-parsing helpers for the style code. init must be called with a context
 * before dpToPx or the no-argument screen-size getters, which read the stored application context.
 * Without it, dpToPx returns 0 and the sizes come back 0. Screen sizes are cached per orientation
 * in static fields, filled on the first successful lookup from the display's metrics. The parse
 * helpers treat null, empty and "null" text as missing and return a default instead of throwing.
 */
package com.iqiyi.video.adview.commonverlay.style;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import org.velreren.basecore.exception.ExceptionReporter;

public class DisplayUtils {
    /**
     * These are cached sizes where 0 means not yet known, so a lookup that yielded 0 is retried on
     * the next call.
     */
    private static int portraitWidth;
    private static int portraitHeight;
    private static int landscapeWidth;
    private static int landscapeHeight;

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isLandscape(Context context) {
        return (context != null && context.getResources() != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public static boolean isEmptyString(String source) {
        // True for null, "" and "null" in any letter case such as "NULL". Whitespace-only text is
        // not treated as empty.
        return source == null ||
                "".equals(source) || "null".equals(source) ||
                source.length() == 4 && source.toLowerCase().equals("null");
    }

    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getDisplayMetrics(appContext);
        float density = (displayMetrics != null) ? displayMetrics.density : 0;
        // Adding 0.5 rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 = 28px. With no
        // stored context the density is 0 and the result is 0.
        return (int) (density * dp + 0.5F);
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            return null;
        }
        Resources res = context.getResources();
        if (res == null) {
            // Falls back to the system resources when the context returns none.
            res = Resources.getSystem();
        }
        if (res == null) {
            return null;
        }
        return res.getDisplayMetrics();
    }

    private static void fillDisplayMetrics(Context context, DisplayMetrics metrics) {
        if (context == null) {
            return;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return;
        }
        Display display = null;
        try {
            // A runtime exception here is swallowed and handled like a missing display.
            display = wm.getDefaultDisplay();
        } catch (RuntimeException e) {
            // Ignore this exception
        }
        if (display == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // From API 17, the real metrics give the full display size, including areas
                // covered by system bars. If this throws, the metrics keep their zero defaults.
                display.getRealMetrics(metrics);
            } catch (RuntimeException e) {
                ExceptionReporter.report(e);
            }
        } else {
            display.getMetrics(metrics);
        }
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        fillDisplayMetrics(context, displayMetrics);
        // The result is 0 when no context, window manager or display is available.
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        fillDisplayMetrics(context, displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth() {
        boolean isLandscape = isLandscape(appContext);
        int screenWidth;
        if (isLandscape) {
            screenWidth = landscapeWidth;
        } else {
            screenWidth = portraitWidth;
        }
        // A cached value of 0 or less triggers a fresh lookup with the stored context. The result
        // goes to the slot for the current orientation, so after a rotation the other slot is read
        // or filled.
        if (screenWidth <= 0) {
            screenWidth = getScreenWidth(appContext);
            if (isLandscape) {
                landscapeWidth = screenWidth;
            } else {
                portraitWidth = screenWidth;
            }
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        boolean isLandscape = isLandscape(appContext);
        int screenHeight;
        if (isLandscape) {
            screenHeight = landscapeHeight;
        } else {
            screenHeight = portraitHeight;
        }
        if (screenHeight <= 0) {
            screenHeight = getScreenHeight(appContext);
            if (isLandscape) {
                landscapeHeight = screenHeight;
            } else {
                portraitHeight = screenHeight;
            }
        }
        return screenHeight;
    }

    public static int parseIntOrDefault(Object value, int defaultValue) {
        try {
            if (value == null) {
                return defaultValue;
            } else if (!(isEmptyString(String.valueOf(value)))) {
                return Integer.parseInt(String.valueOf(value));
            } else {
                return defaultValue;
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloatOrDefault(Object value, float defaultValue) {
        try {
            if (value == null) {
                return defaultValue;
            } else if (!(isEmptyString(String.valueOf(value)))) {
                // Same rules as parseIntOrDefault, with Float.parseFloat accepting forms such as
                // "0.5" or "1e2".
                return Float.parseFloat(String.valueOf(value));
            } else {
                return defaultValue;
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

}

/*
 * Small view and text helpers: string emptiness checks, dp-to-pixel conversion, a screen-size
 * check for the lite dialogs, reading an intent extra and hiding the soft keyboard.
 */
package com.iqiyi.psdk.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Whitespace-only counts as blank: "  " gives true here, while isEmpty gives false.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 and truncating: 10.3 dp at density 1.5 gives 15.45
     * + 0.5, so 15. The density comes from system resources, so this overload needs no Context.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The lite dialogs grow and shrink with the keyboard unless the device is a tablet. */
    public static boolean isLiteDialogResizable() {
        // The size bits of screenLayout below LARGE (small, normal or undefined) count as a phone;
        // large and xlarge count as a tablet.
        return (Resources.getSystem().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
                < android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getIntentString(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        // Any RuntimeException while reading the extras gives null, the same as a missing key.
        try {
            return intent.getStringExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard whatever way it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/*
 * Keeps one Toast in a static field under the class lock, so each new show cancels the previous
 * toast first. The int overloads resolve the string and then take the synchronized String path,
 * and showToast only forwards to show.
 */
package com.velreren.zt.live.player.util;

import android.content.Context;
import android.widget.Toast;

/** Short toasts on the application context; a new toast replaces the one showing. */
public final class ToastUtils {

    private static Toast toast;

    private ToastUtils() {
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    public static synchronized void show(Context context, String text) {
        // The cancel comes before the null check, so a call with null text still clears the
        // current toast.
        if (toast != null) {
            toast.cancel();
        }
        if (context == null || text == null) {
            return;
        }
        // Building the toast on the application context keeps the static field from holding the
        // caller's activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }
}

/*
 * Toast helpers that resolve string resources, skip a null context or empty text, and post the
 * toast to the UI thread through AppUtils.runOnUIThread using the application context.
 */
package com.iqiyi.mall.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows short toasts; a duration above 2000 ms gives a long toast.
 */
public class ToastUtils {

    public static void showText(Context context, String text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, int resId) {
        if (context == null) return;
        showText(context, context.getString(resId));
    }

    public static void showText(Context context, int resId, int duration) {
        if (context == null) return;
        showText(context, context.getString(resId), duration);
    }

    public static void showText(final Context context, final String text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) return;
        // The duration may be a Toast constant or milliseconds: LENGTH_LONG or anything above
        // 2000, such as 3000, gives a long toast, while 1500, 0 or LENGTH_SHORT give a short one.
        final int length = duration > 2000 || duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        AppUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Using the application context keeps the posted toast from holding on to an
                // activity.
                Toast.makeText(context.getApplicationContext(), text, length).show();
            }
        });
    }
}

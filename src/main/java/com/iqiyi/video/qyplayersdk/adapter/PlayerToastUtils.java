/*
 * Static toast helpers that forward to the IWidget set through setWidget. Until a widget is set,
 * or when the context is null, every call does nothing and raises no error.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.widget.Toast;

/** Player toasts go through the host app's widget adapter (set by SdkAdapterInitor). */
public class PlayerToastUtils {
    private static IWidget sWidget;

    public static void setWidget(IWidget widget) {
        sWidget = widget;
    }

    public static void showToast(Context context, String msg) {
        // Short duration by default; the show methods below are plain aliases of showToast.
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, int duration) {
        if (sWidget != null && context != null) {
            sWidget.defaultToast(context, msg, duration);
        }
    }

    public static void show(Context context, String msg) {
        showToast(context, msg);
    }

    public static void show(Context context, String msg, int duration) {
        showToast(context, msg, duration);
    }
}

package com.iqiyi.passportsdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils2 {

    public static void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    public static void show(Context context, String msg) {
        if (context != null && msg != null && msg.length() > 0) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}

package com.iqiyi.commom.util;

import android.content.Context;

/** The application context of the push SDK, kept from the first component that starts it. */
public class ContextHolder {
    private static Context appContext;

    public static void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return appContext;
    }
}

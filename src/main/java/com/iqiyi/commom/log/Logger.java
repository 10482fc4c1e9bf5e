package com.iqiyi.commom.log;

import android.util.Log;

/** Debug log keyed by the calling class. */
public class Logger {
    public static void d(Class<?> cls, String msg) {
        Log.d(cls.getSimpleName(), msg);
    }
}

/*
 * Thin wrappers over android.util.Log: one-argument forms use the fixed tag, two-argument forms
 * use the given tag, and every message goes through String.valueOf, so a null message logs as
 * "null". The Debug methods prefix the message with the calling class, method, file and line,
 * taken from a stack trace.
 */
package com.iqiyi.mall.common.util;

import android.util.Log;

/**
 * Log helper of the mall modules. DebugTick/DebugError log the calling method, for tracing.
 */
public class LogUtils {
    private static final String TAG = "Mall";

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void DebugTick() {
        Log.d(TAG, caller());
    }

    public static void DebugTick(String msg) {
        Log.d(TAG, caller() + " " + msg);
    }

    public static void DebugError() {
        Log.e(TAG, caller());
    }

    public static void DebugError(String msg) {
        Log.e(TAG, caller() + " " + msg);
    }

    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 3) return "";
        StackTraceElement e = trace[2];
        return e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
    }
}

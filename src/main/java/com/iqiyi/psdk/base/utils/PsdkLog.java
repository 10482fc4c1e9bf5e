/*
 * Writes debug log lines; a null message is logged as "null".
 */
package com.iqiyi.psdk.base.utils;

import android.util.Log;

public class PsdkLog {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}

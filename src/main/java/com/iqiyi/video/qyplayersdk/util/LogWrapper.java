/*
 * Forwards each log call to LogAdapter.log, passing every argument through unchanged and in the
 * same order.
 */
package com.iqiyi.video.qyplayersdk.util;

import com.iqiyi.video.qyplayersdk.adapter.LogAdapter;

/**
 * log wrapper
 */
@Deprecated
public class LogWrapper {
    public static void log(String type, String block, String action, String stime, String rpage, Object... extra) {
        LogAdapter.log(type, block, action, stime, rpage, extra);
    }
}

/* Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no Maven registry serves: its log switch. */
package com.sina.weibo.sdk.utils;

public class LogUtil {
    public static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }
}

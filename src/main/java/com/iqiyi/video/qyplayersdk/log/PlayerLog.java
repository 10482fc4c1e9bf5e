/*
 * Routes player log messages to CoreLog and drops any call whose tag or text is empty. The level
 * CoreLog uses depends on the method called. Tags starting with "PLAY_SDK" take a separate path:
 * they are force-logged and also stored, marked with a one-letter level, in a shared recent-log
 * buffer. Tags starting with "PLAY_SDK_LOADLIB" go into a second buffer as well. getRecentLog and
 * getLoadLibLog read these buffers back as text. The varargs overloads concatenate their arguments
 * through joinArgs and then reach the same private writers as the single-string forms.
 */
package com.iqiyi.video.qyplayersdk.log;

import android.text.TextUtils;

import org.velreren.android.corejar.log.CoreLog;
import org.velreren.android.corejar.log.LogBuffer;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * 日志工具类
 */
public class PlayerLog {
    /**
     * Passed as the first argument to every CoreLog call, so all output from this class shares one
     * prefix.
     */
    private static final String TAG_PREFIX = "PLAYER";

    /**
     * Receives every PLAY_SDK-tagged debug, info, warn and error entry written through this class;
     * getRecentLog returns its text.
     */
    private static final LogBuffer recentLogs = new LogBuffer(500);
    /**
     * Receives only PLAY_SDK_LOADLIB entries, each of which is also added to recentLogs because
     * its tag also starts with PLAY_SDK.
     */
    private static final LogBuffer loadLibLogs = new LogBuffer(100);

    /**
     * Print debug log.
     *
     * @param log Log content.
     */
    public static void debug(String tag, final String log) {
        writeDebug(tag, log);
    }

    /**
     * Print error log.
     *
     * @param log Log content.
     */
    public static void error(String tag, final String log) {
        writeError(tag, log);
    }

    public static void verbose(String tag, final String log) {
        printVerbose(tag, log);
    }

    /**
     * Logs through CoreLog.info and never touches the buffers, unlike debug(String, Object...),
     * which goes through writeDebug.
     */
    public static void debug2(String tag, Object... msg) {
        printDebug(tag, joinArgs(msg));
    }

    public static void warn(String tag, Object... msg) {
        printWarn(tag, joinArgs(msg));
    }

    private static void printVerbose(String tag, String log) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(log)) {
            CoreLog.verbose(TAG_PREFIX, tag, log);
        }
    }

    private static void printDebug(String tag, String log) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(log)) {
            CoreLog.info(TAG_PREFIX, tag, log);
        }
    }
    
    private static void printWarn(String tag, String log) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(log)) {
            // The PLAY_SDK_LOADLIB check is nested inside this one, since any tag with that longer
            // prefix also has this one.
            if (tag.startsWith("PLAY_SDK")) {
                CoreLog.forceLog(TAG_PREFIX, tag, log);
                recentLogs.add(tag, "W", log);
                if (tag.startsWith("PLAY_SDK_LOADLIB")) {
                    loadLibLogs.add(tag, "W", log);
                }
            } else {
                CoreLog.warn(TAG_PREFIX, tag, log);
            }
        }
    }

    public static void debugRaw(String tag, final String log) {
        printDebug(tag, log);
    }

    public static void warnRaw(String tag, final String log) {
        printWarn(tag, log);
    }

    public static void debug(String tag, Object... msg) {
        writeDebug(tag, joinArgs(msg));
    }

    public static void error(String tag, Object... msg) {
        writeError(tag, joinArgs(msg));
    }

    /**
     * Shares writeDebug with debug, so its PLAY_SDK entries are stored with level "D".
     */
    public static void info(String tag, Object... msg) {
        writeDebug(tag, joinArgs(msg));
    }

    public static void verbose(String tag, Object... msg) {
        printVerbose(tag, joinArgs(msg));
    }

    private static void writeDebug(String tag, String log) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(log)) {
            if (tag.startsWith("PLAY_SDK")) {
                CoreLog.forceLog(TAG_PREFIX, tag, log);
                recentLogs.add(tag, "D", log);
                if (tag.startsWith("PLAY_SDK_LOADLIB")) {
                    loadLibLogs.add(tag, "D", log);
                }
            } else {
                CoreLog.debug(TAG_PREFIX, tag, log);
            }
        }
    }

    private static void writeError(String tag, String log) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(log)) {
            if (tag.startsWith("PLAY_SDK")) {
                CoreLog.forceLog(TAG_PREFIX, tag, log);
                recentLogs.add(tag, "E", log);
                if (tag.startsWith("PLAY_SDK_LOADLIB")) {
                    loadLibLogs.add(tag, "E", log);
                }
            } else {
                CoreLog.error(TAG_PREFIX, tag, log);
            }
        }
    }

    public static String getLoadLibLog() {
        return loadLibLogs.toString();
    }

    public static String getRecentLog() {
        return recentLogs.toString();
    }

    /**
     * None of the writers check this flag; callers test it first to skip building costly message
     * arguments.
     */
    public static boolean isLogEnabled() {
        return DebugLog.isDebug();
    }

    /**
     * Joins the arguments with no separator and skips null elements, so debug(tag, "duration = ",
     * 5000) logs "duration = 5000". An empty or null result makes the writers drop the call.
     */
    private static String joinArgs(Object... args) {
        if (args == null || args.length == 0) {
            return "";
        }

        if (args.length == 1) {
            return toText(args[0]);
        }

        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (arg == null) {
                continue;
            }

            sb.append(toText(arg));
        }

        return sb.toString();
    }

    private static String toText(Object arg) {
        return arg == null ? "" : arg.toString();
    }
}

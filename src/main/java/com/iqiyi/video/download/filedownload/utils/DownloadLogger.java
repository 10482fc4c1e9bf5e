package com.iqiyi.video.download.filedownload.utils;

import org.velreren.android.corejar.debug.DebugLog;

/** Log lines of the file downloader, tagged by their source. */
public class DownloadLogger {
    public static void log(String tag, Object... msg) {
        DebugLog.log(tag, msg);
    }

    public static void debug(String tag, Object... msg) {
        DebugLog.log(tag, msg);
    }
}

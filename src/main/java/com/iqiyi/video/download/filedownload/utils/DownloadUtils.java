package com.iqiyi.video.download.filedownload.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;

import java.io.File;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/** Helpers of the file downloader. */
public class DownloadUtils {
    /** Fills what a task needs before it is queued: a save path under the app's files if none. */
    public static void initDownloadObject(Context context, FileDownloadObject object) {
        if (object == null || context == null) {
            return;
        }
        if (TextUtils.isEmpty(object.getDownloadPath()) && !TextUtils.isEmpty(object.getDownloadUrl())) {
            String name = Integer.toHexString(object.getDownloadUrl().hashCode());
            object.setDownloadPath(new File(context.getFilesDir(), "download/" + name).getAbsolutePath());
        }
    }

    /** The cube (P2P) engine is used only when the config switches it on and a dispatcher is set. */
    public static boolean useCubeDownload(String fileName, int bizType) {
        return FileDownloadAgent.getDispatcher() != null && FileDownloadAgent.getConfigProvider() != null
                && "1".equals(FileDownloadAgent.getConfigProvider().getConfigValue(true, "switch_cube_download"));
    }

    public static String formatFileName(String fileName) {
        return "[" + fileName + "]";
    }

    public static String formatElapsedTime(long startTime) {
        return " cost " + (System.currentTimeMillis() - startTime) + "ms";
    }

    public static String getThreadInfo() {
        return " thread " + Thread.currentThread().getName();
    }
}

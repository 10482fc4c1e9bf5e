package com.iqiyi.video.download.filedownload.util;

import java.io.File;

/** File helpers of the downloader. */
public class FileHelper {
    /** Moves from onto to, replacing a file already there. */
    public static boolean renameFile(File from, File to) {
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        if (to.exists()) {
            to.delete();
        }
        return from.renameTo(to);
    }
}

/*
 * Null-safe checks on a path string: a null or empty path, or a file that does not exist, gives
 * false, 0 or "" instead of an exception.
 */
package com.iqiyi.mall.common.util;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) return 0;
        File file = new File(path);
        return file.exists() ? file.length() : 0;
    }

    /** Extension without the dot, "" when there is none. */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) return "";
        int slash = path.lastIndexOf(File.separatorChar);
        int dot = path.lastIndexOf('.');
        // The dot must come after the last separator, so "dir.v2/readme" gives "" rather than
        // "v2/readme", and "a.tar.gz" gives "gz".
        return dot > slash ? path.substring(dot + 1) : "";
    }
}

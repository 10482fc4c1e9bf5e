/*
 * Derives ad file names and storage directory paths; each directory path returned ends with a
 * separator so a file name can be appended. getPlayerDirectory uses
 * StorageDirs.getPreferredStorageDir and falls back to the download directory when that returns
 * null.
 */
package com.iqiyi.video.adview.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.velreren.basecore.storage.StorageDirs;

public class AdFileUtils {

    /**
     * Returns the last path segment of the URI, or an empty string if it can't be parsed or has no
     * path. Example: path /a/b/c.mp4 gives c.mp4, and /a/b/ gives b because split drops trailing
     * empty strings. A path of just / splits to an empty array, which the length check below
     * catches.
     */
    public static String getFileNameFromUrl(String urlStr) {
        String fileName = "";
        URI uri = null;
        try {
            uri = new URI(urlStr);
        } catch (URISyntaxException e) {
            return fileName;
        }

        String path = uri.getPath();
        if (path == null) {
            return fileName;
        }
        String[] splits = path.split("/");
        if (splits.length == 0) {
            return fileName;
        }
        fileName = splits[splits.length - 1];
        return fileName;
    }

    private static String getDownloadDirectory(Context context, String videoInfo) {
        String downloadDir = "";
        File dir;
        // A non-empty videoInfo adds one directory level, as in app/download/<videoInfo>/.
        if (!TextUtils.isEmpty(videoInfo)) {
            dir = StorageDirs.getStorageDir(context, "app/download/" + videoInfo + "/");
        } else {
            dir = StorageDirs.getStorageDir(context, "app/download/");
        }
        downloadDir = dir.getAbsolutePath() + File.separator;
        return downloadDir;
    }

    public static String getPlayerDirectory(Context context, String videoInfo) {
        String playerDir = "";
        File dir;
        if (!TextUtils.isEmpty(videoInfo)) {
            dir = StorageDirs.getPreferredStorageDir(context, "app/player/" + videoInfo + "/");
        } else {
            dir = StorageDirs.getPreferredStorageDir(context, "app/player/");
        }
        // A null preferred directory falls back to the download location with the same videoInfo
        // subfolder.
        if (dir != null) {
            playerDir = dir.getAbsolutePath() + File.separator;
        } else {
            playerDir = getDownloadDirectory(context, videoInfo);
        }
        return playerDir;
    }

    /** The app's directory of this path (under its files), ending with a separator. */
    public static String getCacheDirPath(Context context, String path) {
        return new File(context.getFilesDir(), path).getAbsolutePath() + File.separator;
    }
}

/*
 * Copies a local video file into the shared MediaStore video collection. insertVideo fills
 * ContentValues with the name, a MIME type derived from the extension, timestamps and a location
 * under Movies. It then inserts a row and streams the file's bytes into the returned URI,
 * returning true only when a URI came back and no exception was thrown. Before Android Q the
 * location is an absolute path chosen by resolvePublicDirectory, which creates the folder via
 * ensureDirectory. Both streams are closed in every case.
 */
package app.gallery;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import app.log.AppLog;

import com.velreren.baselib.utils.BaseUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GalleryUtils {
    public static boolean insertVideo(ContentResolver resolver,
                                      String path,
                                      String titleIfNeed) {
        File file = new File(path);
        // The extension is read from the path, so "/cache/a.mp4" gives "mp4" and then the MIME
        // type "video/mp4".
        String suffix = MimeTypeMap.getFileExtensionFromUrl(file.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        mimeType = BaseUtils.isEmpty(mimeType) ? MimeTypeMap.getSingleton().getMimeTypeFromExtension("") : mimeType;
        ContentValues values = new ContentValues();
        // The title and display name are the source file's name, so the gallery entry keeps the
        // cached file name.
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        long dateTaken = System.currentTimeMillis();
        // MediaStore date columns take seconds, so 5,500 ms becomes 5; DATE_TAKEN below keeps
        // milliseconds.
        long date = dateTaken / 1000;

        values.put(MediaStore.Video.Media.DATE_ADDED, date);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, date);

        // Before Android Q the absolute file path is stored; from Q on a relative path is used
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File dir = new File(resolvePublicDirectory(Environment.DIRECTORY_MOVIES, titleIfNeed));
            // DATA is the target path in the public folder, not the source path in the cache.
            values.put(MediaStore.Video.Media.DATA, new File(dir, file.getName()).getAbsolutePath());
        } else {
            values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
            // For example, titleIfNeed "clips" places the file under "Movies/clips".
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + titleIfNeed);
        }

        FileInputStream is = null;
        OutputStream os = null;

        try {
            // The input stream is opened right after the insert, so a missing source file throws
            // and ends in the catch with false.
            Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            is = new FileInputStream(file);
            if (uri != null) {
                os = resolver.openOutputStream(uri);
                // An 8 MiB buffer is allocated on each call and reused for every read of the copy.
                final int BUFFER = 8 * 1024 * 1024;
                byte[] buffer = new byte[BUFFER];
                // Copies chunk by chunk until read returns -1 at end of file, writing only the
                // count actually read.
                for (int count = is.read(buffer); count != -1; count = is.read(buffer)) {
                    os.write(buffer, 0, count);
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any failure during insert, open or copy is logged at debug level and reported as
            // false.
            AppLog.debug("GalleryUtils", "insertVideo failed", e);
            return false;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
        return true;
    }

    // Falls back to the external storage root when the public folder cannot be created
    private static String resolvePublicDirectory(String folderName, String subfolderName) {
        String storageDir = Environment.getExternalStorageDirectory().getPath();
        String publicDir = Environment.getExternalStoragePublicDirectory(folderName).getPath();
        // The subfolder is appended only when it is non-empty; if the directory cannot be created,
        // ensureDirectory returns null and the storage root is used.
        String targetDir = ensureDirectory(BaseUtils.isNotEmpty(subfolderName) ? publicDir + File.separator + subfolderName : publicDir);
        return !BaseUtils.isEmpty(targetDir) ? targetDir : storageDir;
    }

    /**
     * Returns the path when the directory already exists or mkdirs succeeds, and null when
     * creation fails.
     */
    private static String ensureDirectory(String targetDir) {
        File destDir = new File(targetDir);
        if (!destDir.exists()) {
            if (destDir.mkdirs()) {
                return destDir.getPath();
            } else {
                return null;
            }
        } else {
            return destDir.getPath();
        }
    }


    /**
     * Null-safe, and close failures are logged rather than thrown, so closing the output stream
     * still runs after the input stream fails.
     */
    private static void closeQuietly(Closeable is) {
        if (is == null) {
            return;
        }
        try {
            is.close();
        } catch (IOException e) {
            AppLog.debug("GalleryUtils", "fail to close stream", e);
        }
    }

}

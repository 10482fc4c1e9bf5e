/*
 * Checks whether the WebView data lock file under the app's data directory is held, and replaces
 * it when it cannot be locked. A missing file is left alone. When tryLock returns null or locking
 * throws, the file is deleted and a new empty one is created only if the delete succeeded. Every
 * failure is logged and swallowed, so the caller never sees an exception.
 */
package app.webview.helper;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import app.log.AppLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * This class is to handle the file lock of webview
 */
public class WebViewLockFile {
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void tryLockOrRecreateFile(Context context) {
        try {
            String lockFilePath = context.getDataDir().getAbsolutePath() + "/app_webview/webview_data.lock";
            File file = new File(lockFilePath);
            if (!file.exists()) {
                return;
            }

            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                // tryLock returns at once, with null when another process holds the lock; if this
                // process already holds one it throws, which leads to the inner catch.
                FileLock lock = raf.getChannel().tryLock();

                if (lock != null) {
                    // 可以成功获取锁，说明没有其他进程在使用
                    lock.close();
                } else {
                    // 获取锁失败，说明有其他进程在使用，尝试删除文件
                    boolean deleted = file.delete();
                    createFileIfNeeded(file, deleted);
                }
            } catch (Exception e) {
                AppLog.info("MultiProgressWebViewLock", "MultiProgressWebViewLock tryLockOrRecreateFile" + e.toString());
                boolean deleted = false;
                if (file.exists()) deleted = file.delete();
                createFileIfNeeded(file, deleted);
            }
        } catch (Exception e) {
            AppLog.info("MultiProgressWebViewLock", "MultiProgressWebViewLock tryLockOrRecreateFile fail" + e.toString());
        }

    }

    private static void createFileIfNeeded(File file, boolean deleted) {
        try {
            // Recreates only after a successful delete, so a file that could not be removed is
            // left as it is.
            if (deleted && !file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            AppLog.info("MultiProgressWebViewLock", "MultiProgressWebViewLock createFile" + e.toString());
        }
    }
}

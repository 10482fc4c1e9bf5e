/*
 * Streams one whole file through an HttpDownloadLayer into the bean's downloading path in 16 KB
 * reads, counting the bytes into the bean as they are written. The bean carries state both ways:
 * its URL and path go in, and its file size, complete size and error text come out. The result
 * compares the byte count with the reported length.
 */
package com.iqiyi.video.download.filedownload.http;

import android.content.Context;

import com.iqiyi.video.download.filedownload.callback.ProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Downloads one task's file to its downloading path, telling the progress at most once an
 * interval. download answers 1000 when the whole file is there, 1001 when it failed.
 */
public class FileDownloader<B extends FileDownloadObject> {
    public static final int SUCCESS = 1000;
    public static final int FAILED = 1001;

    private final Context context;

    public FileDownloader(Context context) {
        this.context = context;
    }

    public int download(B bean, long interval, ProgressCallback<B> callback) {
        HttpDownloadLayer<B> layer = new HttpDownloadLayer<>(context);
        File file = new File(bean.getDownloadingPath());
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Starting at 0 makes the first read report at once, because the current time in
        // milliseconds is far larger than the interval.
        long last = 0;
        // Passing -1 for start and end sends no Range header, and FileOutputStream truncates the
        // file, so each call restarts from byte 0.
        try (InputStream in = layer.openStream(bean.getDownloadUrl(), -1L, -1L);
             OutputStream out = new FileOutputStream(file)) {
            bean.setFileSize(layer.getContentLength());
            bean.setCompleteSize(0);
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                bean.setCompleteSize(bean.getCompleteSize() + n);
                long now = System.currentTimeMillis();
                if (callback != null && now - last >= interval) {
                    last = now;
                    callback.onProgress(bean);
                }
            }
        } catch (IOException e) {
            bean.setErrorInfo(String.valueOf(e.getMessage()));
            return FAILED;
        }
        // An unknown length (-1) takes the received count, so such a download succeeds whenever no
        // read fails; a reported 1000 bytes with 800 received gives FAILED.
        if (bean.getFileSize() <= 0) {
            bean.setFileSize(bean.getCompleteSize());
        }
        return bean.getCompleteSize() == bean.getFileSize() ? SUCCESS : FAILED;
    }
}

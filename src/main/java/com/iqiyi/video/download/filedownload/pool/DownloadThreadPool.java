package com.iqiyi.video.download.filedownload.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Threads of the file downloader: each task and each M3U8 segment list runs on one. */
public class DownloadThreadPool {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "FileDownload");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}

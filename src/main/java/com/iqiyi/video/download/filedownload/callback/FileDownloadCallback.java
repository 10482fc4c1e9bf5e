package com.iqiyi.video.download.filedownload.callback;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/** Progress of one file download; called on the main thread. */
public interface FileDownloadCallback {
    void onStart(FileDownloadObject object);

    void onDownloading(FileDownloadObject object);

    void onComplete(FileDownloadObject object);

    void onError(FileDownloadObject object);

    void onAbort(FileDownloadObject object);
}

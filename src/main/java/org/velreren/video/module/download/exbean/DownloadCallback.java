package org.velreren.video.module.download.exbean;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;

/**
 * Handed with a cube download request: the download module tells it the file's start, progress,
 * completion, error and abort. Each does nothing unless overridden.
 */
public class DownloadCallback extends DownloadFileObjExtBean implements FileDownloadCallback {
    @Override
    public void onStart(FileDownloadObject object) {
    }

    @Override
    public void onDownloading(FileDownloadObject object) {
    }

    @Override
    public void onComplete(FileDownloadObject object) {
    }

    @Override
    public void onError(FileDownloadObject object) {
    }

    @Override
    public void onAbort(FileDownloadObject object) {
    }
}

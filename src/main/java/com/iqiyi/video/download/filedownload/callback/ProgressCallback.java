package com.iqiyi.video.download.filedownload.callback;

/** Told of a download's progress while it runs (on the download thread). */
public interface ProgressCallback<B> {
    void onProgress(B bean);
}

package com.iqiyi.video.qyplayersdk.module.download;

/** Progress of a file the player asked the host app to download, by its URL. */
public interface DownloadCallback {
    void onStart(String url);

    void onComplete(String url);

    void onError(String url, String errorCode, String errorInfo);
}

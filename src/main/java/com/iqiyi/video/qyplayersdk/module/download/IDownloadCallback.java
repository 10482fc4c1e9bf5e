package com.iqiyi.video.qyplayersdk.module.download;

/** Told when a preview image the player asked for is on disk. */
public interface IDownloadCallback {
    void onDownloaded(String url, String path);
}

package com.iqiyi.video.qyplayersdk.model;

/** Whether a play looks first for a downloaded copy of the video (and plays that instead). */
public class QYPlayerDownloadConfig {
    private final boolean checkDownload;

    private QYPlayerDownloadConfig(boolean checkDownload) {
        this.checkDownload = checkDownload;
    }

    public static QYPlayerDownloadConfig getDefault() {
        return new QYPlayerDownloadConfig(true);
    }

    public boolean isCheckDownload() {
        return checkDownload;
    }
}

package com.iqiyi.video.download.filedownload.ipc;

/** Result of binding the file-download service. */
public interface BindListener {
    void onSuccess();

    void onFail(String message);
}

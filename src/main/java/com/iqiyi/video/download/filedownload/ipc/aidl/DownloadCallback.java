package com.iqiyi.video.download.filedownload.ipc.aidl;

import android.os.RemoteException;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

/**
 * The client's side of the file-download service: the service tells each registered callback of a
 * task's progress (a FileDownloadExBean with the task and one of the service's answers 2001-2005).
 */
public interface DownloadCallback {
    void callback(FileDownloadExBean bean) throws RemoteException;
}

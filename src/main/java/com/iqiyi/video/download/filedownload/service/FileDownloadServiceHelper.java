package com.iqiyi.video.download.filedownload.service;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.ipc.DownloadServiceBinder;

/** Told once the file-download service is bound: tasks left unfinished are resumed. */
public class FileDownloadServiceHelper {
    public static void onServiceBound() {
        FileDownloadExBean exBean = new FileDownloadExBean(1014);
        DownloadServiceBinder.getInstance().sendMessage(exBean);
    }
}

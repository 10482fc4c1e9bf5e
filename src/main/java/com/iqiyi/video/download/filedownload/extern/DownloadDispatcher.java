/*
 * Alternative download route: FileDownloadAgent hands it the tasks chosen for cube download,
 * together with their callbacks.
 */
package com.iqiyi.video.download.filedownload.extern;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public interface DownloadDispatcher {

    void dispatch(FileDownloadObject object,
            FileDownloadCallback callback);

}

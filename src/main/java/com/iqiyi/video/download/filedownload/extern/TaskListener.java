/*
 * Receives each object passed to addDownloadTask, before the service is bound.
 */
package com.iqiyi.video.download.filedownload.extern;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public interface TaskListener {

    void onTaskReceived(FileDownloadObject object);
}

package org.velreren.video.module.api.adappdownload;

import org.velreren.android.corejar.model.Game;

/** The host app's downloader for apps that ads offer. */
public interface IAdAppDownload {
    void startDownloadTask(String cid, Game game);
}

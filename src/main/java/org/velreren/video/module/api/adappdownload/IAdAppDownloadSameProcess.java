package org.velreren.video.module.api.adappdownload;

import android.app.Activity;

import org.velreren.android.corejar.model.Game;

/** The app downloader of the host's own process, which can show its panel over an activity. */
public interface IAdAppDownloadSameProcess {
    void startDownloadTask(String cid, Game game, String pageType, Activity activity);
}

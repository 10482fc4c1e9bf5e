package org.velreren.video.module.api.adappdownload;

import android.app.Activity;

import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;

/** The app download module as used from a process other than the main one. */
public interface IAdAppDownloadSameProcess {

    void startDownloadTask(String url, Game game, String from, Activity activity);

    void resumeDownloadTask(AdAppDownloadExBean bean, String from, Activity activity);
}

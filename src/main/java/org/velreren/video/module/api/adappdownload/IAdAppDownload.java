package org.velreren.video.module.api.adappdownload;

import android.app.Activity;

import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.download.callback.AppDownloadStatusCallback;
import org.velreren.video.module.icommunication.Callback;

/** The app download module ("adappdownload"): starts, pauses and installs APK downloads and reports their state. */
public interface IAdAppDownload {

    void startDownloadTask(String url, Game game, String from, Activity activity);

    /** Starts the download with no page to show it over (the player's ad clicks outside a page). */
    void startDownloadTask(String cid, Game game);

    void resumeDownloadTask(AdAppDownloadExBean bean, String from, Activity activity);

    void installApp(AdAppDownloadExBean bean);

    void pauseDownloadTask(AdAppDownloadExBean bean);

    AdAppDownloadBean getDataByUrlOrPackageName(AdAppDownloadExBean bean);

    /** Returns the download's state at registration. */
    AdAppDownloadBean registerCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback);

    void unRegisterCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback);

    void registerCallbackNew(AdAppDownloadExBean bean, AppDownloadStatusCallback callback);

    void unRegisterCallbackNew(AdAppDownloadExBean bean, AppDownloadStatusCallback callback);
}

/*
 * Declares listener callbacks for download start, finish, progress and state change, most keyed by
 * tvId, plus album, keyed-switch and module notices.
 */
package org.velreren.video.module.api.download;

public interface DownloadListener2
{
    void onDownloadStart();
    void onDownloadFinish(String tvId);
    void onDownloadProgress(String tvId);
    void onDownloadStateChanged(String tvId, boolean onDownloadState);

    void updateDownloadObject(String albumId);

    void updateDubiSwitch(String key, boolean on);

    void noticeDownloadModule();
}

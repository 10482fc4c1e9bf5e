/*
 * Receives an app download's new state, as an AdAppDownloadBean, each time it changes.
 */
package org.velreren.video.module.download.callback;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

public interface AppDownloadStatusCallback {
    void onStatusChanged(AdAppDownloadBean bean);
}

/*
 * Download event sent when a library batch has fully succeeded.
 */
package org.velreren.android.coreplayer.bigcore.event.download;

public class DownloadRealSuccessEvent extends DownloadEvent {
    @Override
    protected String getParam2() {
        return "DOWNLOAD_REAL_SUCCESS";
    }
}

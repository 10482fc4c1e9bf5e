/*
 * Download event sent when a library batch ends in failure.
 */
package org.velreren.android.coreplayer.bigcore.event.download;

public class DownloadFailEvent extends DownloadEvent {
    @Override
    protected String getParam2() {
        return "DOWNLOAD_FAIL";
    }
}

/*
 * Download event that the download manager sends as each batch of library downloads starts.
 */
package org.velreren.android.coreplayer.bigcore.event.download;

public class DownloadAddEvent extends DownloadEvent {
    @Override
    protected String getParam2() {
        return "DOWNLOAD_ADD";
    }
}

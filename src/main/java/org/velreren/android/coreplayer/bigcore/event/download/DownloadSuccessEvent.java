/*
 * Download event that carries a success marker as its second parameter.
 */
package org.velreren.android.coreplayer.bigcore.event.download;

public class DownloadSuccessEvent extends DownloadEvent {
    @Override
    protected String getParam2() {
        return "DOWNLOAD_SUCCESS";
    }
}

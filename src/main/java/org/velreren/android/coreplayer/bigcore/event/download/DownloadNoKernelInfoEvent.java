/*
 * Download event whose third parameter carries the source string given by the caller. The manager
 * sends it with a mobile-network source when downloads start on mobile data.
 */
package org.velreren.android.coreplayer.bigcore.event.download;

import androidx.annotation.NonNull;

public class DownloadNoKernelInfoEvent extends DownloadEvent {
    private final String source;
    public DownloadNoKernelInfoEvent(@NonNull String source){
        this.source = source;
    }

    @Override
    protected String getParam3() {
        return source;
    }

    @Override
    protected String getParam2() {
        return "DOWNLOAD_NO_KERNEL_INFO";
    }
}

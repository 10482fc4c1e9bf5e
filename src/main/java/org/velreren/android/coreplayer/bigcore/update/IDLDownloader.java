/*
 * Declares a single entry point for starting a library download, with a save path, item, Wi-Fi
 * restriction, optional verifier, config and callback.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

public interface IDLDownloader {
    public static final String BIG_CORE_VERIFY = "BigCore_verify";

    void downloadLibFile(Context context, String fileSavePath, LibraryItem libObj, boolean isOnlyWifi, IDLFileVerifier zipVerifier, DLDownloadManager.IDownloadConfig config, DLDownloadManager.IDLDownloadCallback callback);
}

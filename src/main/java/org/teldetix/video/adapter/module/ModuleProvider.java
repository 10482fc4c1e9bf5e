/*
 * Looks up modules from ModuleManager by fixed string key and returns each typed to its API
 * interface, with one static getter per key. Nothing is cached here: each call repeats the lookup,
 * so what a caller receives depends on what ModuleManager holds for that key at that moment.
 */
package org.teldetix.video.adapter.module;

import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.adappdownload.IAdAppDownloadSameProcess;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.api.download.DownloadApi;
import org.velreren.video.module.api.download.DownloadListener2;
import org.velreren.video.module.v2.ModuleManager;

public final class ModuleProvider {
    public static IAdAppDownload getAdAppDownload() {
        return ModuleManager.getModule("adappdownload", IAdAppDownload.class);
    }

    public static IAdAppDownloadSameProcess getAdAppDownloadSameProcess() {
        return ModuleManager.getModule("adappdownload_same_process", IAdAppDownloadSameProcess.class);
    }

    public static IClientApi getClientApi() {
        return ModuleManager.getModule("qiyi_client", IClientApi.class);
    }

    public static DownloadListener2 getDownloadService() {
        return ModuleManager.getModule("download_service", DownloadListener2.class);
    }

    public static DownloadApi getDownload() {
        return ModuleManager.getModule("download", DownloadApi.class);
    }

}

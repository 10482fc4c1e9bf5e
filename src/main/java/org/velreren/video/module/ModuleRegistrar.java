/*
 * Fills both module buses in one pass. Each key is registered on the v2 ModuleManager with the
 * class name that serves it. For passport, download, fingerprint, plugincenter and qiyi_client,
 * the module is then taken from v2 as an ICommunication and registered under the same key on the
 * first-generation bus. For those keys, the v2 registration comes before the lookup.
 */
package org.velreren.video.module;

import android.app.Application;

import org.velreren.video.module.v2.ModuleManager;

/** Registers the passport module group, the app download module, the download module, the play-record module, the share module, the device-fingerprint module, the carriers' free-data (traffic) module and the host app's plugin center and client module on the module bus (made on first use). */
public class ModuleRegistrar {
    public static void registerModules(Application application, String packageName) {
        // This line must stay before the next, which looks up "passport" on the v2 bus.
        ModuleManager.registerModule("passport", "com.iqiyi.passportsdk.PassportModule");
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("passport", ModuleManager.getModule("passport", org.velreren.video.module.icommunication.ICommunication.class));
        // "passport_extra" is served by a different class from "passport".
        ModuleManager.registerModule("passport_extra", "com.iqiyi.passportsdk.PassportModuleV2");
        ModuleManager.registerModule("adappdownload", "app.download.webview.AdAppDownloadModule");
        // Both app download keys name the same class.
        ModuleManager.registerModule("adappdownload_same_process", "app.download.webview.AdAppDownloadModule");
        ModuleManager.registerModule("download", "org.velreren.video.module.download.DownloadModule");
        // "download" and "download_service" name the same class; only "download" is also put on
        // the first-generation bus.
        ModuleManager.registerModule("download_service", "org.velreren.video.module.download.DownloadModule");
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("download", ModuleManager.getModule("download", org.velreren.video.module.icommunication.ICommunication.class));
        ModuleManager.registerModule("fingerprint", "org.velreren.video.module.fingerprint.FingerPrintModule");
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("fingerprint", ModuleManager.getModule("fingerprint", org.velreren.video.module.icommunication.ICommunication.class));
        ModuleManager.registerModule("playrecord", "org.velreren.video.module.playrecord.PlayRecordModule");
        // "share", "playrecord", "traffic" and "passport_extra" are registered on the v2 bus only.
        ModuleManager.registerModule("share", "com.iqiyi.mall.rainbow.ui.dialog.ShareModule");
        ModuleManager.registerModule("traffic", "org.velreren.video.module.operator.OperatorModule");
        ModuleManager.registerModule("plugincenter", "org.velreren.video.module.plugincenter.PluginCenterModule");
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("plugincenter", ModuleManager.getModule("plugincenter", org.velreren.video.module.icommunication.ICommunication.class));
        ModuleManager.registerModule("qiyi_client", "org.velreren.video.module.client.ClientModule");
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("qiyi_client", ModuleManager.getModule("qiyi_client", org.velreren.video.module.icommunication.ICommunication.class));
    }
}

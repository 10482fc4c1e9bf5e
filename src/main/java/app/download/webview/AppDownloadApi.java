/*
 * Routes app download operations to a download module looked up through ModuleManager by name, and
 * keeps no state of its own. Only starting and resuming look at the calling process: the main
 * process uses the "adappdownload" module and any other process uses "adappdownload_same_process".
 * Install, pause, data queries and both callback registration styles always go to "adappdownload",
 * whatever the process. WebDownloadBridge keeps each callback it registers here so that it can
 * pass the same object and bean to the matching unregister method in its destroy.
 */
package app.download.webview;

import android.app.Activity;
import android.text.TextUtils;

import org.velreren.android.corejar.model.Game;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.adappdownload.IAdAppDownloadSameProcess;
import org.velreren.video.module.download.callback.AppDownloadStatusCallback;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class AppDownloadApi {

    // Outside the main process the same-process download module is used
    public static void startDownloadTask(String url, Game game, String from, Activity activity) {
        // isMainProcess is evaluated on every call, so the process name is looked up again each
        // time.
        if (isMainProcess()) {
            ModuleManager.getModule("adappdownload", IAdAppDownload.class).startDownloadTask(url, game, from, activity);
        } else {
            ModuleManager.getModule("adappdownload_same_process", IAdAppDownloadSameProcess.class).startDownloadTask(url, game, from, activity);
        }

    }

    /**
     * The bean identifies an existing task; in WebDownloadBridge it carries the download URL and
     * package name set in initDownload.
     */
    public static void resumeDownloadTask(AdAppDownloadExBean bean, String from, Activity activity) {
        if (isMainProcess()) {
            ModuleManager.getModule("adappdownload", IAdAppDownload.class).resumeDownloadTask(bean, from, activity);
        } else {
            ModuleManager.getModule("adappdownload_same_process", IAdAppDownloadSameProcess.class).resumeDownloadTask(bean, from, activity);
        }

    }

    // The main process is the one named after the application package
    public static boolean isMainProcess() {
        String processName = QyContext.getCurrentProcessName(QyContext.getAppContext());
        String packageName = QyContext.getAppContext().getPackageName();
        // For example, a process named "pkg:worker" differs from the package name "pkg", so it is
        // treated as not main and start or resume go to the same-process module.
        if (TextUtils.equals(packageName, processName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * From here on, each method uses the main-process module even when called from a secondary
     * process.
     */
    public static void installApp(AdAppDownloadExBean bean) {
        ModuleManager.getModule("adappdownload", IAdAppDownload.class).installApp(bean);
    }

    public static void pauseDownloadTask(AdAppDownloadExBean bean) {
        ModuleManager.getModule("adappdownload", IAdAppDownload.class).pauseDownloadTask(bean);
    }

    /**
     * The returned bean is what WebDownloadBridge forwards to the page when it is asked to refresh
     * its state.
     */
    public static AdAppDownloadBean queryDownloadData(AdAppDownloadExBean bean) {
        return ModuleManager.getModule("adappdownload", IAdAppDownload.class).getDataByUrlOrPackageName(bean);
    }

    public static void unregisterCallbackNew(AdAppDownloadExBean bean, AppDownloadStatusCallback callback) {
        ModuleManager.getModule("adappdownload", IAdAppDownload.class).unRegisterCallbackNew(bean, callback);
    }

    public static void unregisterCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback) {
        ModuleManager.getModule("adappdownload", IAdAppDownload.class).unRegisterCallback(bean, callback);
    }

    /**
     * WebDownloadBridge uses this status-callback variant outside the main process and
     * registerCallback inside it.
     */
    public static void registerCallbackNew(AdAppDownloadExBean bean, AppDownloadStatusCallback callback) {
        ModuleManager.getModule("adappdownload", IAdAppDownload.class).registerCallbackNew(bean, callback);
    }

    public static void registerCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback) {
        ModuleManager.getModule("adappdownload", IAdAppDownload.class).registerCallback(bean, callback);
    }
}

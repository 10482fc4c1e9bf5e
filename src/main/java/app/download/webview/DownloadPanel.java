/*
 * Drives a web page's bottom download button for one app download. A page URL seeds a download
 * request, a progress callback is registered with AppDownloadApi, each reported status and
 * progress is copied onto the button, and button clicks are turned into start, pause, resume,
 * install or launch calls. The request bean, the callback and the click listener are fields shared
 * by every path; registerCallback and checkCallback create them lazily, the first time
 * startDownload, a dialog or a click needs them. Confirm and hint dialogs are gated by stored
 * prompt timestamps. onDestroy unregisters the callback and clears the panel, after which
 * startDownload, onDownloadClick and onCloudGameBack return at once.
 */
package app.download.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.log.AppLog;
import app.reminder.event.PageRecord;
import app.webview.helper.ClickEventManager;
import app.webview.helper.WebViewSpUtils;
import webview.ad.business.AdExtraHolder;
import app.jsbridge.api.JsBridgeHandler;
import app.jsbridge.core.JsBridgeConfig;
import webcontainer.lifecycle.WebContainerManager;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.velreren.baselib.net.NetworkUtil;
import com.velreren.baselib.utils.BaseUtils;

import java.lang.ref.WeakReference;

import stats.deliver.api.impl.DeliverHelper;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.dialog.SingleButtonDialog;
import org.velreren.basecore.widget.dialog.TwoButtonDialog;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.deliver.exbean.DeliverExBean;
import org.velreren.video.module.download.callback.AppDownloadStatusCallback;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.webview.R;

public class DownloadPanel {
    /**
     * Host container whose bottom layout holds the download button. It is set by the constructor
     * and cleared by onDestroy.
     */
    private WebContainerView webviewPanel;
    /**
     * Nested container that showInnerPopup builds for its popup dialog; the popup's close button
     * dismisses the dialog through it.
     */
    private WebContainerView innerPanel;
    /**
     * Request descriptor holding the download URL and package name. refreshBottomButton builds it
     * lazily, and every AppDownloadApi query, registration, pause, resume and install call in this
     * class is given it.
     */
    private AdAppDownloadExBean downloadExBean;
    /**
     * Progress callback registered when AppDownloadApi reports the main process; it stays null
     * otherwise.
     */
    private Callback<AdAppDownloadBean> downloadCallback;
    /**
     * Progress callback registered through registerCallbackNew when AppDownloadApi does not report
     * the main process.
     */
    private AppDownloadStatusCallback apkCallback;
    /**
     * Non-null once registerCallback has finished. Together with the process's callback it makes
     * later registerCallback calls return early, so registrations don't pile up.
     */
    private DownloadClickListener clickListener;
    private WebDownloadBridge stateListener;
    /**
     * Ad extras read for the can-download flag, the need-dialog flag, a custom dialog message and
     * a deeplink. When it is null, the default dialog and plain launch paths are used.
     */
    private AdExtraHolder downloadConfig;
    /**
     * Snapshot taken by startDownload. Progress callbacks never replace it, so onCloudGameBack
     * sees the status as it was at that moment.
     */
    private AdAppDownloadBean downloadBean;
    /**
     * URL from the latest startDownload or onDownloadClick; dialog handlers read it through
     * DownloadPanel.this when they are tapped.
     */
    private String downloadUrl;
    /**
     * URL that showInnerPopup loads into the nested container; an empty value stops the popup.
     */
    private String popupTitle;
    /**
     * Interval handed to WebViewSpUtils.isIntervalExceeded; zero turns the popup off entirely.
     */
    private long promptInterval;

    /**
     * Only stores the panel. Nothing is registered until startDownload, a dialog or a button click
     * runs.
     */
    public DownloadPanel(WebContainerView panel) {
        this.webviewPanel = panel;
    }

    /**
     * Rebuilds the request only when there is none, it lacks a URL, or the button lacks a URL.
     * Once the button holds a URL, later calls with another pageUrl keep the earlier request. It
     * then seeds the button: state 6 if the package is installed, otherwise the stored status.
     * With no stored record the state is left as it is.
     */
    private void refreshBottomButton(String pageUrl) {
        WebContainerView panel = webviewPanel;
        if (panel != null && panel.getBottomLayout() != null && panel.getBottomLayout().downloadButton != null) {
            if (downloadExBean == null || downloadExBean.getDownloadUrl() == null || panel.getBottomLayout().downloadButton.getUrl() == null) {
                downloadExBean = new AdAppDownloadExBean();
                downloadExBean.setDownloadUrl(pageUrl);
                // An empty configured package name is stored in the request as an empty string.
                String pkg = BaseUtils.isEmpty(panel.getWebViewConfiguration().packageName) ? "" : panel.getWebViewConfiguration().packageName;
                downloadExBean.setPackageName(pkg);
                // Giving the button a URL is what lets updateDownloadState act, since that method
                // drops every bean while the button's URL is null.
                panel.getBottomLayout().downloadButton.setUrl(pageUrl);
                // Installation wins over any stored download status, so an installed app shows
                // state 6 even if a finished download is on record.
                if (PackageInstallChecker.isPackageInstalled(webviewPanel.hostActivity, webviewPanel.getWebViewConfiguration().packageName)) {
                    panel.getBottomLayout().downloadButton.setState(6, true);
                } else {
                    AdAppDownloadBean bean = AppDownloadApi.queryDownloadData(downloadExBean);
                    if (bean != null) {
                        panel.getBottomLayout().downloadButton.setState(bean.getStatus(), true);
                    }
                }
            }
        }
    }

    /**
     * Picks the callback channel by process. Both branches read downloadExBean, which
     * refreshBottomButton creates. It ends by attaching a fresh click listener bound to the
     * current panel and pageUrl.
     */
    private void registerCallback(final String pageUrl) {
        if (AppDownloadApi.isMainProcess()) {
            if (downloadCallback != null && clickListener != null) {
                return;
            }
            // Callbacks can arrive from the download module's side, so the update is posted to the
            // button and updateDownloadState runs on the UI thread.
            downloadCallback = new Callback<AdAppDownloadBean>() {
                @Override
                public void onSuccess(final AdAppDownloadBean bean) {
                    AppLog.info("QYWebDependent", "download url" + pageUrl + ", current progress----->" + bean.getProgress());
                    if (webviewPanel != null && webviewPanel.getBottomLayout() != null) {
                        webviewPanel.getBottomLayout().downloadButton.post(new Runnable() {
                            @Override
                            public void run() {
                                AppLog.info("QYWebDependent", "current progess----->" + bean.getProgress());
                                updateDownloadState(bean);
                            }
                        });
                    }
                }
            };
            AppLog.verbose("QYWebDependent", "registerCallback: callback: " + downloadCallback.hashCode() + ": downloadurl: " + downloadExBean.getDownloadUrl());
            AppDownloadApi.registerCallback(downloadExBean, downloadCallback);
        } else {
            // Same early return as the main-process branch, but checked against the other callback
            // field.
            if (apkCallback != null && clickListener != null) {
                return;
            }
            apkCallback = new AppDownloadStatusCallback() {
                @Override
                public void onStatusChanged(final AdAppDownloadBean bean) {
                    AppLog.info("QYWebDependent", "download url" + pageUrl + ", current progress----->" + bean.getProgress());
                    if (webviewPanel != null && webviewPanel.getBottomLayout() != null) {
                        webviewPanel.getBottomLayout().downloadButton.post(new Runnable() {
                            @Override
                            public void run() {
                                AppLog.info("QYWebDependent", "current progess----->" + bean.getProgress());
                                updateDownloadState(bean);
                            }
                        });
                    }
                }
            };
            AppLog.verbose("QYWebDependent", "registerCallback: callback: " + apkCallback.hashCode() + ": downloadurl: " + downloadExBean.getDownloadUrl());
            AppDownloadApi.registerCallbackNew(downloadExBean, apkCallback);
        }
        // Replaces any earlier listener on the button, so clicks always use the pageUrl of the
        // latest registration.
        clickListener = new DownloadClickListener(webviewPanel, pageUrl);
        webviewPanel.getBottomLayout().downloadButton.setOnClickListener(clickListener);
    }

    /**
     * Registers the callback first, then chooses one of three outcomes. If the ad extras forbid
     * APK download, nothing happens. If a dialog is required and dialog mode is not 1, a confirm
     * dialog is shown. Otherwise the download starts at once. Examples: no ad extras and dialog
     * mode 0 gives the dialog; ad extras with need-dialog 0 give a direct download.
     */
    private void showDownloadConfirm(String pkgName, final String downloadUrl) {
        if (webviewPanel == null || webviewPanel.hostActivity == null || webviewPanel.hostActivity.isFinishing()) {
            AppLog.verbose("QYWebDependent", "webviewCorePanel == null || webviewCorePanel.hostActivity == null|| webviewCorePanel.hostActivity.isFinishing()");
            return;
        }
        checkCallback(downloadUrl);
        // getAppName returns a non-empty name only when its first argument is non-empty; the fixed
        // fallback below covers every other case.
        String appName = getAppName(pkgName, webviewPanel.getWebViewConfiguration().appName);
        if (BaseUtils.isEmpty(appName)) {
            appName = "本应用";
        }
        // Missing ad info counts as permission to download.
        boolean shouldShowDialog = downloadConfig == null || downloadConfig.getExtraEntity() == null || downloadConfig.getExtraEntity().isCanDownloadApk();
        if (shouldShowDialog) {
            if (webviewPanel.hostActivity == null || webviewPanel.hostActivity.isFinishing()) {
                return;
            }
            // Without ad info a confirm dialog is shown unless the configuration asks for direct download
            if ((downloadConfig == null || downloadConfig.getExtraEntity() == null || downloadConfig.getExtraEntity().getNeedDialog() == 1)
                    && webviewPanel.getWebViewConfiguration().downloadDialogMode != 1) {
                String msg = "确定要下载" + appName + "吗？";
                // A non-empty custom title from the ad extras replaces the whole default message.
                if (downloadConfig != null && downloadConfig.getExtraEntity() != null && BaseUtils.isNotEmpty(downloadConfig.getExtraEntity().getDownloadDialogTitle())) {
                    msg = downloadConfig.getExtraEntity().getDownloadDialogTitle();
                }
                new TwoButtonDialog.TwoButtonBuilder(webviewPanel.hostActivity).setTitle("下载提示").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The panel may have been cleared by onDestroy while the dialog was open,
                        // so the tap only closes the dialog.
                        if (webviewPanel == null) {
                            dialogInterface.dismiss();
                            return;
                        }
                        downloadNow(downloadUrl);
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (webviewPanel == null) {
                            return;
                        }
                        // Cancelling still shows the bottom bar and registers the callback, so the
                        // download can be started from the button later.
                        if (isDownloadEnabled(webviewPanel.getWebViewConfiguration())) {
                            webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
                            webviewPanel.getBottomLayout().downloadLayout.setVisibility(View.VISIBLE);
                        }
                        refreshBottomButton(downloadUrl);
                        registerCallback(downloadUrl);
                    }
                }).show();
                return;
            }
            // Reached when no dialog is required; it goes through the same download path as the
            // positive button.
            downloadNow(downloadUrl);
        }
    }

    /**
     * Registers when the main-process callback, the listener or the request is missing. In the
     * non-main process downloadCallback stays null, so this always reaches registerCallback, and
     * registerCallback's own guard then decides.
     */
    private void checkCallback(String pageUrl) {
        if (this.downloadCallback == null || this.clickListener == null || this.downloadExBean == null) {
            AppLog.verbose("QYWebDependent", "checkCallbackAndLintener()first intrance,init");
            registerCallback(pageUrl);
        }
    }

    public WebDownloadBridge getStateListener() {
        return stateListener;
    }

    /**
     * Re-checks installation each time the host resumes, so an app installed in the meantime shows
     * state 6. The argument is only checked for null; the stored panel is the one that gets
     * updated.
     */
    public void onResume(WebContainerView webContainerView) {
        if (webContainerView == null || webContainerView.getWebview() == null) {
            return;
        }
        if (webviewPanel != null && webviewPanel.hostActivity != null && !BaseUtils.isEmpty(webviewPanel.getWebViewConfiguration().packageName) && webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton != null && PackageInstallChecker.isPackageInstalled(webviewPanel.hostActivity, webviewPanel.getWebViewConfiguration().packageName)) {
            webviewPanel.getBottomLayout().downloadButton.setState(6, true);
        }

        AppLog.info("QYWebDependent", "onResume");
    }

    /**
     * Sends the current mobile-download preference to the host process module through the plugin
     * module. It is called after either answer in the mobile-network dialog.
     */
    private void sendMobileSetting() {
        PluginCenterExBean pluginExBean = PluginCenterExBean.obtain(40972);
        pluginExBean.packageName = "android.app.fw";
        pluginExBean.getBundle().putBoolean("allow_mobile", QyContext.isMobileDownloadAllowed());
        ModuleManager.getInstance().getPluginModule().sendDataToHostProcessModule(pluginExBean);
    }

    public AdExtraHolder getDownloadConfig() {
        return downloadConfig;
    }

    /**
     * Ad extras consulted later by showDownloadConfirm and by the launch branches of
     * onDownloadClick and flushBottomButton.
     */
    public void setDownloadConfig(AdExtraHolder config) {
        this.downloadConfig = config;
    }

    /**
     * Returns "" when pkgName is empty. Otherwise it prefers apkName and falls back to the name
     * cached under pkgName in DownloadParamCache. Names of 20 or more characters are cut to their
     * first 18 plus "...". Example: a 25-character name becomes 21 characters, while a
     * 19-character name is kept whole.
     */
    private String getAppName(String pkgName, String apkName) {
        String result = "";
        if (BaseUtils.isEmpty(pkgName)) {
            return result;
        }
        if (!BaseUtils.isEmpty(apkName)) {
            if (apkName.length() < 20) {
                result = apkName;
            } else {
                result = apkName.substring(0, 18) + "...";
            }
        } else if (DownloadParamCache.paramCache.containsKey(pkgName) && !BaseUtils.isEmpty(DownloadParamCache.paramCache.get(pkgName))) {
            if (DownloadParamCache.paramCache.get(pkgName).length() < 20) {
                result = DownloadParamCache.paramCache.get(pkgName);
            } else {
                result = DownloadParamCache.paramCache.get(pkgName).substring(0, 18) + "...";
            }
        }
        return result;
    }

    /**
     * Only URLs containing the marker path are rewritten. The lookup key is the URL up to and
     * including its first ".html", so for a URL ending in a.html?x=1 the key stops after a.html.
     * Preloads get "#precache"; other loads get "#preStatus=" followed by the status chosen below.
     */
    public String addPreloadStatus(String url, boolean isPreload) {
        String result = url;
        if (result.contains("static.content.example/ext/cupid")) {
            String cachePath = "";
            if (!BaseUtils.isEmpty(result) && result.contains(".html")) {
                cachePath = result.substring(0, result.indexOf(".html") + ".html".length());
            }
            if (isPreload) {
                result += "#precache";
            } else {
                // Starts from INVALID_ID and is upgraded by each matching JsBridgeConfig set, in
                // order.
                int status = JsBridgeConfig.INVALID_ID;
                if (JsBridgeConfig.sRequestedKeys.contains(cachePath)) {
                    status = JsBridgeConfig.MODE_NONE;
                }
                // A failed request beats an answered one, and both override the requested match. MODE_FIRST is
                // then turned into MODE_THIRD, so MODE_FIRST is never appended. A URL found in
                // none of the sets gets INVALID_ID.
                if (JsBridgeConfig.sFailedKeys.contains(cachePath)) {
                    status = JsBridgeConfig.MODE_SECOND;
                } else if (JsBridgeConfig.sAnsweredKeys.contains(cachePath)) {
                    status = JsBridgeConfig.MODE_FIRST;
                }
                if (status == JsBridgeConfig.MODE_FIRST) {
                    status = JsBridgeConfig.MODE_THIRD;
                }
                result += "#preStatus=" + status;
            }
        }
        return result;
    }

    /**
     * Stores the URL that showInnerPopup later loads.
     */
    public void setPopupTitle(String url) {
        this.popupTitle = url;
    }

    /**
     * Runs only while the button is in state -2, a popup URL is set, promptInterval is non-zero
     * and the stored interval has passed. It builds a dialog around a nested container that
     * carries only the outer page's ad extras, loads the URL and shows the dialog at the bottom of
     * the screen.
     */
    private void showInnerPopup(WebContainerView webviewCorePanel) {
        if (webviewCorePanel.getBottomLayout().downloadButton.getState() != -2 || BaseUtils.isEmpty(this.popupTitle)) {
            return;
        }
        if (promptInterval == 0 || !WebViewSpUtils.isIntervalExceeded(webviewCorePanel.hostActivity, this.promptInterval)) {
            return;
        }
        LayoutInflater inflate = LayoutInflater.from(webviewCorePanel.hostActivity);
        View view = inflate.inflate(com.iqiyi.qywebcontainer.R.layout.popwindow_alert, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(webviewCorePanel.hostActivity, com.iqiyi.qywebcontainer.R.style.PopWindowAlertDialog));
        alertDialog.setView(view);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(com.iqiyi.qywebcontainer.R.id.webviewContainer);
        // If creating the container throws, the error is reported and no dialog is built, so no
        // timestamp is saved either.
        try {
            innerPanel = new WebContainerView(webviewCorePanel);
            innerPanel.getWebview().setBackgroundResource(com.iqiyi.qywebcontainer.R.drawable.store_popup_bg);
        } catch (Throwable e) {
            ExceptionReporter.report(e);
            return;
        }
        CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder();
        builder.setAdExtrasInfo(webviewCorePanel.getWebViewConfiguration().adExtrasInfo);
        CommonWebViewConfiguration configuration = builder.build();
        innerPanel.setWebViewConfiguration(configuration);
        AppLog.info("QYWebDependent", "mInnerAnimationcorePanel.mAdExtrasInfo ", innerPanel.getWebViewConfiguration().adExtrasInfo);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        frameLayout.addView(innerPanel, params);
        final ImageView imageView = (ImageView) view.findViewById(com.iqiyi.qywebcontainer.R.id.image_close_view);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.info("QYWebDependent", "innercorePanel close  ");
                // Dismisses through the dialog stored on innerPanel at the end of this method.
                if (innerPanel.getStoreAlertDialog() != null) {
                    innerPanel.getStoreAlertDialog().dismiss();
                }
            }
        });
        innerPanel.loadUrl(popupTitle);
        AlertDialog animationAlertDialog = alertDialog.create();
        Window window = animationAlertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        // Touching outside does not close the popup; only the close image does.
        animationAlertDialog.setCanceledOnTouchOutside(false);
        animationAlertDialog.show();
        // Saved after show, so the next popup waits a full interval counted from this one.
        WebViewSpUtils.saveAnimationIntervalTime(webviewCorePanel.hostActivity);
        animationAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Stored on the container so the close image and dismissPopup can reach the dialog.
        innerPanel.setStoreAlertDialog(animationAlertDialog);
    }

    /**
     * Stores the URL, seeds the request and button, and shows or hides the bottom bar. If
     * AppDownloadApi has a record, it registers the callback and applies that record's state. With
     * no record, nothing is registered here; the first click or dialog does it.
     */
    public void startDownload(final String pageUrl) {
        if (webviewPanel == null || webviewPanel.hostActivity == null || webviewPanel.hostActivity.isFinishing() || webviewPanel.getBottomLayout() == null || webviewPanel.getBottomLayout().downloadButton == null) {
            return;
        }
        this.downloadUrl = pageUrl;
        refreshBottomButton(pageUrl);
        if (isDownloadEnabled(webviewPanel.getWebViewConfiguration())) {
            webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
            webviewPanel.getBottomLayout().downloadLayout.setVisibility(View.VISIBLE);
        } else {
            webviewPanel.getBottomLayout().setVisibility(View.GONE);
        }
        // Queried after refreshBottomButton so the request exists; the result is also kept for
        // onCloudGameBack.
        downloadBean = AppDownloadApi.queryDownloadData(downloadExBean);
        if (downloadBean == null) {
            return;
        }
        AppLog.info("QYWebDependent", "进入时显示底部系统级别按钮，初始状态：" + downloadBean.getStatus());
        registerCallback(pageUrl);
        updateDownloadState(downloadBean);
    }

    /**
     * Shows the popup, then branches on shouldPromptDownload. With no prompt due: state 2
     * installs, state 6 launches the app, and anything else goes to showDownloadConfirm. With a
     * prompt due: an install-hint dialog is shown whose positive button starts the download. The
     * prompt time is saved when that dialog is shown, not when it is answered.
     */
    public void onDownloadClick(String pageUrl, String downloadUrl) {
        if (webviewPanel == null) {
            AppLog.verbose("QYWebDependent", "webviewCorePanel == null");
            return;
        }
        this.downloadUrl = downloadUrl;
        showInnerPopup(webviewPanel);
        if (!shouldPromptDownload(webviewPanel.hostActivity)) {
            refreshBottomButton(this.downloadUrl);
            // isNewDownloadUrl is true only when the bottom button is disabled and the tracked
            // request has another URL, so install and launch act only on the tracked request.
            if (webviewPanel.getBottomLayout().downloadButton.getState() == 2 && !isNewDownloadUrl(webviewPanel.getWebViewConfiguration(), downloadExBean, downloadUrl)) {
                if (WebContainerManager.getInstance().getOrCreateConcurrentEntry(pageUrl) != null) {
                    PageRecord pageRecord = WebContainerManager.getInstance().getOrCreateConcurrentEntry(pageUrl);
                    pageRecord.downloadLog += ",install";
                }
                AppDownloadApi.installApp(downloadExBean);
                return;
            }
            if (webviewPanel.getBottomLayout().downloadButton.getState() == 6 && !isNewDownloadUrl(webviewPanel.getWebViewConfiguration(), downloadExBean, downloadUrl)) {
                if (WebContainerManager.getInstance().getOrCreateConcurrentEntry(pageUrl) != null) {
                    PageRecord pageRecord = WebContainerManager.getInstance().getOrCreateConcurrentEntry(pageUrl);
                    pageRecord.downloadLog += ",complete";
                }
                if (webviewPanel.hostActivity != null) {
                    PackageManager manager = webviewPanel.hostActivity.getPackageManager();
                    Intent intent = null;
                    String pkgName = webviewPanel.getWebViewConfiguration().packageName;
                    if (BaseUtils.isEmpty(pkgName)) {
                        // Falls back to the package name recorded with the download when the
                        // configuration has none.
                        pkgName = AppDownloadApi.queryDownloadData(downloadExBean).getPackageName();
                    }
                    // The deeplink route needs both a package and a deeplink. The intent is
                    // limited to that package, and failures such as a missing activity are only
                    // logged.
                    if (downloadConfig != null && downloadConfig.getExtraEntity() != null && !TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(downloadConfig.getExtraEntity().getDeeplink())) {
                        try {
                            Uri uri = Uri.parse(downloadConfig.getExtraEntity().getDeeplink());
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                            viewIntent.setPackage(pkgName);
                            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            webviewPanel.hostActivity.startActivity(viewIntent);
                        } catch (Exception e) {
                            AppLog.verbose("QYWebDependent", e.toString());
                        }
                    } else {
                        // Without a deeplink the app's launcher intent is used; if the package has
                        // none, nothing starts.
                        if (!BaseUtils.isEmpty(pkgName)) {
                            intent = manager.getLaunchIntentForPackage(pkgName);
                        }
                        if (intent != null) {
                            webviewPanel.hostActivity.startActivity(intent);
                        }
                    }
                    // Returns even when nothing was launched, so the confirm dialog never follows
                    // a state-6 click on the tracked URL.
                    return;
                }
            }
            // pageUrl is passed as the first argument, which getAppName uses as its
            // DownloadParamCache key.
            showDownloadConfirm(pageUrl, this.downloadUrl);
            return;
        }
        String appName = getAppName(pageUrl, webviewPanel.getWebViewConfiguration().appName);
        if (BaseUtils.isEmpty(appName)) {
            appName = "本应用";
        }
        if (webviewPanel.hostActivity == null || webviewPanel.hostActivity.isFinishing()) {
            return;
        }
        new TwoButtonDialog.TwoButtonBuilder(webviewPanel.hostActivity).setTitle("下载安装提示").setMessage("确定要下载" + appName + "吗？\n可忽略后续风险提示，放心安装。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (webviewPanel == null) {
                    dialogInterface.dismiss();
                    return;
                }
                if (webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton != null) {
                    // Registers before starting, so the first progress update reaches the button.
                    refreshBottomButton(DownloadPanel.this.downloadUrl);
                    registerCallback(DownloadPanel.this.downloadUrl);
                }
                if (webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton != null) {
                    if (isDownloadEnabled(webviewPanel.getWebViewConfiguration())) {
                        webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
                        webviewPanel.getBottomLayout().downloadLayout.setVisibility(View.VISIBLE);
                    }
                }
                // An installed app on the tracked URL gets a toast instead of a new download task.
                if (webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton.getState() == 6 && !isNewDownloadUrl(webviewPanel.getWebViewConfiguration(), downloadExBean, downloadUrl)) {
                    ToastUtils.show(QyContext.getAppContext(), "应用已安装，可直接打开");
                } else {
                    String tvId = webviewPanel.getWebViewConfiguration().tvId;
                    Game game = buildGame(webviewPanel, DownloadPanel.this.downloadUrl);
                    AppDownloadApi.startDownloadTask(tvId, game, "webview", webviewPanel.hostActivity);
                    String url = webviewPanel.getCurrentPagerUrl();
                    // The record is keyed by the page currently shown, which may differ from
                    // pageUrl.
                    PageRecord pageRecord = WebContainerManager.getInstance().getOrCreateConcurrentEntry(url);
                    if (pageRecord != null) {
                        pageRecord.downloadUrl = DownloadPanel.this.downloadUrl;
                        pageRecord.downloadLog += ",download";
                    }
                }
                dialogInterface.dismiss();
            }
        }).setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                if (webviewPanel == null) {
                    dialogInterface.dismiss();
                    return;
                }
                if (isDownloadEnabled(webviewPanel.getWebViewConfiguration())) {
                    webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
                    webviewPanel.getBottomLayout().downloadLayout.setVisibility(View.VISIBLE);
                }
                // As in showDownloadConfirm, cancelling still shows the bar and registers, leaving
                // the button usable.
                refreshBottomButton(DownloadPanel.this.downloadUrl);
                registerCallback(DownloadPanel.this.downloadUrl);
                dialogInterface.dismiss();
            }
        }).create().show();
        // Saved as soon as the dialog is shown, so the next prompt waits a full interval whatever
        // the answer.
        WebViewSpUtils.saveCurrentTime(webviewPanel.hostActivity);
    }

    /**
     * Maps the button state to an action: -2 starts a task, -1 only logs an error on the page
     * record, 0 or 3 resumes, 1 pauses, 2 installs and 6 launches. Any other state does nothing.
     * It is called by button clicks and by auto-download in updateDownloadState.
     */
    private void flushBottomButton() {
        if (webviewPanel == null || webviewPanel.getBottomLayout() == null || webviewPanel.getBottomLayout().downloadButton == null || this.downloadExBean == null) {
            return;
        }
        AppLog.info("QYWebDependent", "try flush botton，flush current status" + webviewPanel.getBottomLayout().downloadButton.getState());
        String url = webviewPanel.getCurrentPagerUrl();
        PageRecord pageRecord = WebContainerManager.getInstance().getOrCreateConcurrentEntry(url);
        switch (webviewPanel.getBottomLayout().downloadButton.getState()) {
            case -2:
                // The task uses the request's URL, while the page record below stores the
                // downloadUrl field.
                AppDownloadApi.startDownloadTask(webviewPanel.getWebViewConfiguration().tvId, buildGame(webviewPanel, this.downloadExBean.getDownloadUrl()), "webview", webviewPanel.hostActivity);
                AppLog.info("QYWebDependent", "init，start download。。。。");
                if (pageRecord != null) {
                    pageRecord.downloadUrl = downloadUrl;
                    pageRecord.downloadLog += ",download";
                }
                break;
            case -1:
                if (pageRecord != null) {
                    pageRecord.downloadError += ",error";
                }
                break;
            case 0:
            case 3:
                AppDownloadApi.resumeDownloadTask(this.downloadExBean, "webview", webviewPanel.hostActivity);
                if (pageRecord != null) {
                    pageRecord.downloadLog += ",resume";
                }
                break;
            case 1:
                AppLog.info("QYWebDependent", "stop download。。。。");
                AppDownloadApi.pauseDownloadTask(this.downloadExBean);
                if (pageRecord != null) {
                    pageRecord.downloadLog += ",stop";
                }
                break;
            case 2:
                AppDownloadApi.installApp(this.downloadExBean);
                if (pageRecord != null) {
                    pageRecord.downloadLog += ",install";
                }
                break;
            case 6:
                Intent intent;
                if (pageRecord != null) {
                    pageRecord.downloadLog += ",complete";
                }
                if (webviewPanel.hostActivity != null) {
                    PackageManager manager = webviewPanel.hostActivity.getPackageManager();
                    String pkgName = webviewPanel.getWebViewConfiguration().packageName;
                    if (BaseUtils.isEmpty(pkgName)) {
                        AdAppDownloadBean bean = AppDownloadApi.queryDownloadData(this.downloadExBean);
                        pkgName = bean.getPackageName();
                    }
                    if (downloadConfig != null && downloadConfig.getExtraEntity() != null && !TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(downloadConfig.getExtraEntity().getDeeplink())) {
                        try {
                            Uri uri = Uri.parse(downloadConfig.getExtraEntity().getDeeplink());
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage(pkgName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            webviewPanel.hostActivity.startActivity(intent);
                        } catch (Exception e) {
                            AppLog.verbose("QYWebDependent", e.toString());
                        }
                        // The deeplink branch returns even after a failed start, so the launcher
                        // intent is not tried.
                        return;
                    }
                    if (!BaseUtils.isEmpty(pkgName)) {
                        intent = manager.getLaunchIntentForPackage(pkgName);
                    } else {
                        intent = null;
                    }
                    if (intent != null) {
                        webviewPanel.hostActivity.startActivity(intent);
                    }
                }
                break;
        }
    }

    public void setStateListener(WebDownloadBridge listener) {
        this.stateListener = listener;
    }

    /**
     * Ignores beans until the button has a URL, then applies the state and handles four
     * follow-ups: a mobile-network dialog for one pause reason, progress for states 0 and 1, an
     * override to state 6 when the package is installed, and auto-start from state -2.
     */
    private void updateDownloadState(final AdAppDownloadBean bean) {
        if (webviewPanel == null || webviewPanel.getBottomLayout() == null) {
            return;
        }
        if (webviewPanel.getBottomLayout().downloadButton == null || webviewPanel.getBottomLayout().downloadButton.getUrl() == null || bean == null) {
            return;
        }
        AppLog.info("QYWebDependentXYZ", bean.getStatus() + "progress:" + bean.getProgress());
        final int status = bean.getStatus();
        AppLog.info("QYWebDependent", "current status" + bean.getStatus() + " ,current progress:" + bean.getProgress());
        webviewPanel.getBottomLayout().downloadButton.setState(status, true);
        String s = bean.getPauseReason();
        if (s.equals("network_no_wifi_stop")) {
            // The dialog is posted to the main looper with a 10 ms delay rather than shown inline.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMobileNetworkDialog(bean.getDownloadUrl(), false, "webview", webviewPanel.hostActivity);
                }
            }, 10);
        }
        if (status == 1 || status == 0) {
            webviewPanel.getBottomLayout().downloadButton.setProgress(bean.getProgress());
        }
        // Checked after the bean's state is applied, so installation always overrides the reported
        // status.
        if (PackageInstallChecker.isPackageInstalled(webviewPanel.hostActivity, webviewPanel.getWebViewConfiguration().packageName)) {
            webviewPanel.getBottomLayout().downloadButton.setState(6, true);
        }
        if (BaseUtils.isEmpty(webviewPanel.getBottomLayout().downloadButton.getApkName()) && !BaseUtils.isEmpty(bean.getPackageName())) {
            webviewPanel.getBottomLayout().downloadButton.setApkName(bean.getPackageName());
        }
        // With autoDownload on, a first status of -2 makes flushBottomButton start the task
        // without a click.
        if (status == -2 && downloadExBean != null && !BaseUtils.isEmpty(downloadExBean.getDownloadUrl())) {
            if (webviewPanel.getWebViewConfiguration().autoDownload) {
                flushBottomButton();
            }
        }
    }

    /**
     * Registers and shows the bar, then either shows the installed toast or starts a task. The
     * page record stores the downloadUrl field rather than pageUrl.
     */
    private void downloadNow(String pageUrl) {
        refreshBottomButton(pageUrl);
        registerCallback(pageUrl);
        if (webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton != null) {
            if (isDownloadEnabled(webviewPanel.getWebViewConfiguration())) {
                webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
                webviewPanel.getBottomLayout().downloadLayout.setVisibility(View.VISIBLE);
            }
        }
        if (webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton.getState() == 6 && !isNewDownloadUrl(webviewPanel.getWebViewConfiguration(), downloadExBean, pageUrl)) {
            ToastUtils.show(QyContext.getAppContext(), "应用已安装，可直接打开");
            return;
        }
        AppDownloadApi.startDownloadTask(webviewPanel.getWebViewConfiguration().tvId, buildGame(webviewPanel, pageUrl), "webview", webviewPanel.hostActivity);
        String url = webviewPanel.getCurrentPagerUrl();
        PageRecord pageRecord = WebContainerManager.getInstance().getOrCreateConcurrentEntry(url);
        if (pageRecord != null) {
            pageRecord.downloadUrl = downloadUrl;
            pageRecord.downloadLog += ",download";
        }
    }

    /**
     * Copies the app fields from the configuration, with empty values stored as "". With a null
     * panel only the URL is set.
     */
    private Game buildGame(WebContainerView webviewCorePanel, String url) {
        Game game = new Game();
        game.appDownloadUrl = url;
        if (webviewCorePanel != null) {
            game.tunnelData = BaseUtils.isEmpty(webviewCorePanel.getWebViewConfiguration().tunnelData) ? "" : webviewCorePanel.getWebViewConfiguration().tunnelData;
            game.appName = BaseUtils.isEmpty(webviewCorePanel.getWebViewConfiguration().appName) ? "" : webviewCorePanel.getWebViewConfiguration().appName;
            game.appImageUrl = BaseUtils.isEmpty(webviewCorePanel.getWebViewConfiguration().appIcon) ? "" : webviewCorePanel.getWebViewConfiguration().appIcon;
            game.appPackageName = !BaseUtils.isEmpty(webviewCorePanel.getWebViewConfiguration().packageName) ? webviewCorePanel.getWebViewConfiguration().packageName : "";
            AppLog.info("QYWebDependent", "new download tast，url = " + game.appDownloadUrl + "tunnelData = " + game.tunnelData + ",icon" + game.appImageUrl);
        }
        return game;
    }

    /**
     * Unregisters from both channels while downloadExBean is still set, and only then clears the
     * fields, because unregistering needs the request. A null panel makes it return early, which
     * keeps webviewPanel and clickListener. Turning the manager's flag off at the end makes
     * isDownloadEnabled depend on the configuration again.
     */
    public void onDestroy(WebContainerView panel, QYWebviewCore coreView) {
        if (downloadCallback != null && downloadExBean != null) {
            AppDownloadApi.unregisterCallback(downloadExBean, downloadCallback);
        }
        if (apkCallback != null && downloadExBean != null) {
            AppLog.verbose("QYWebDependent", "destroy: callback : " + apkCallback.hashCode() + ": url: " + downloadExBean.getDownloadUrl());
            AppDownloadApi.unregisterCallbackNew(downloadExBean, apkCallback);
        }
        if (downloadCallback != null) {
            downloadCallback = null;
        }
        if (apkCallback != null) {
            apkCallback = null;
        }
        if (downloadExBean != null) {
            downloadExBean = null;
        }
        if (panel == null) {
            return;
        }
        panel.destroy();
        // The listener is read from the panel's own download dependent rather than from this
        // instance's field.
        WebDownloadBridge stateListener = panel.downloadDependent.getStateListener();
        if (stateListener != null) {
            stateListener.destroy();
        }
        if (clickListener != null) {
            clickListener = null;
        }
        if (coreView != null) {
            try {
                // A throw here is reported and logged so that the remaining cleanup still runs.
                coreView.setDownloadListener(null);
            } catch (Throwable e) {
                ExceptionReporter.report(e);
                AppLog.info("QYWebDependent", "onDestroy e = ", e.toString());
            }
        }
        if (webviewPanel != null) {
            webviewPanel = null;
        }
        WebContainerManager.getInstance().setStatisticsCallback(null);
        WebContainerManager.getInstance().setEnabled(false);
        AppLog.info("QYWebDependent", "onDestroy ");
    }

    /**
     * Dismisses the popup dialog stored on the given panel, if one was shown.
     */
    public void dismissPopup(WebContainerView panel) {
        if (panel == null) {
            return;
        }
        AppLog.info("QYWebDependent", "innercorePanel dismiss  ");
        if (panel.getStoreAlertDialog() != null) {
            panel.getStoreAlertDialog().dismiss();
        }
    }

    /**
     * Returns true only when a non-zero interval string parses and the last prompt is not within
     * that many days. Example: "3" with the last prompt two days ago gives false. A missing value,
     * "0" or a non-numeric value also gives false.
     */
    private boolean shouldPromptDownload(Activity activity) {
        String interval = WebContainerManager.getInstance().getProviderKeyFor(activity);
        if (BaseUtils.isEmpty(interval) || interval.equals("0")) {
            AppLog.info("QYWebDependent", "未获取到有效的下载时间间隔");
            return false;
        }
        try {
            int result = (int) Long.parseLong(interval);
            if (WebViewSpUtils.isWithinDays(activity, result)) {
                AppLog.info("QYWebDependent", "获取到的时间间隔" + result + ", 从上次提醒至现在，小于这个间隔");
                return false;
            } else {
                return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * On a non-mobile network the download resumes at once. On a mobile network it resumes only if
     * mobile downloads are allowed; otherwise a dialog asks. The answer is persisted in QyContext
     * and sent to the host, and only the positive answer resumes.
     */
    private void showMobileNetworkDialog(final String downloadUrl, boolean showSize, final String from, final Activity context) {
        if (downloadUrl == null) {
            return;
        }
        if (NetworkUtil.isMobileNetwork(context)) {
            if (QyContext.isMobileDownloadAllowed()) {
                AppLog.warn("QYWebDependent", "mobileHint: isMobileNetwork");
                AppDownloadApi.resumeDownloadTask(downloadExBean, "webview", context);
            } else {
                String msg = context.getString(com.iqiyi.qywebcontainer.R.string.app_download_mobile_dialog_message);
                if (!showSize) {
                    AdAppDownloadBean bean = AppDownloadApi.queryDownloadData(downloadExBean);
                    if (bean != null) {
                        // Integer division gives whole megabytes. Example: 52,428,800 total bytes
                        // show as 50M, and 1,572,864 completed bytes show as 1M.
                        long totalSize = bean.getTotalSize() / 1024 / 1024;
                        long completeSize = bean.getCompleteSize() / 1024 / 1024;
                        msg += "(" + (int) completeSize + "M/" + (int) totalSize + "M)";
                    }
                }
                if (webviewPanel.hostActivity == null || webviewPanel.hostActivity.isFinishing()) {
                    return;
                }
                new TwoButtonDialog.TwoButtonBuilder(context).setTitleRes(com.iqiyi.qywebcontainer.R.string.app_download_mobile_dialog_title).setMessage(msg).setPositiveButton(com.iqiyi.qywebcontainer.R.string.app_download_mobile_dialog_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportDeliver("20", from, "ad_outwifi_yes", context);
                        QyContext.setMobileDownloadAllowed(true);
                        sendMobileSetting();
                        AppDownloadApi.resumeDownloadTask(downloadExBean, "webview", context);
                    }
                }).setNegativeButton(com.iqiyi.qywebcontainer.R.string.app_download_mobile_dialog_concel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportDeliver("20", from, "ad_outwifi_no", context);
                        QyContext.setMobileDownloadAllowed(false);
                        sendMobileSetting();
                    }
                }).create().show();
                // Reports that the reminder was shown as soon as the dialog opens, separately from
                // the answer events.
                reportDeliver("21", from, "ad_outwifi_reminder", context);
            }
        } else {
            AppDownloadApi.resumeDownloadTask(downloadExBean, "webview", context);
        }
    }

    /**
     * Passes a new DeliverExBean to DeliverHelper for the given activity.
     */
    private void reportDeliver(String deliver, String raw, String data, Activity activity) {
        DeliverExBean bean = new DeliverExBean();
        DeliverHelper.deliverData(activity, bean);
    }

    /**
     * Returns false whenever the manager's enabled flag is set, whatever the configuration says;
     * otherwise the configuration's showBottomButton decides.
     */
    private boolean isDownloadEnabled(CommonWebViewConfiguration config) {
        if (WebContainerManager.getInstance().isEnabled()) {
            return false;
        }
        return config.showBottomButton;
    }

    /**
     * Click handler bound to one panel and page URL. It shows the popup, shows an install hint
     * when state is -2 and a prompt is due, makes sure registration exists, and then runs
     * flushBottomButton.
     */
    private class DownloadClickListener implements View.OnClickListener {
        String url;
        WebContainerView panel;

        DownloadClickListener(WebContainerView panel, String pageUrl) {
            this.url = pageUrl;
            this.panel = panel;
        }

        @Override
        public void onClick(View view) {
            if (panel == null) {
                return;
            }
            // Click notification is sent only for fromType 11 or 0.
            if (panel.getWebViewConfiguration().fromType == 11 || panel.getWebViewConfiguration().fromType == 0) {
                ClickEventManager.getInstance().notifyClicks();
            }
            showInnerPopup(panel);
            if (panel.getBottomLayout().downloadButton.getState() == -2 && shouldPromptDownload(panel.hostActivity)) {
                checkCallback(url);
                if (webviewPanel.hostActivity != null && !webviewPanel.hostActivity.isFinishing()) {
                    final SingleButtonDialog dialog = new SingleButtonDialog.SingleButtonBuilder(panel.hostActivity).setTitle("安装提示").setMessage("可忽略后续风险提示，放心安装").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create();
                    dialog.show();
                    WebViewSpUtils.saveCurrentTime(panel.hostActivity);
                    // Hide the hint automatically after three seconds
                    new ActivityHandler(panel.hostActivity).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }, 3000L);
                }
                // Saved even when the activity was finishing and no hint was shown, so the prompt
                // interval still restarts.
                WebViewSpUtils.saveCurrentTime(panel.hostActivity);
            }
            if (downloadCallback == null || clickListener == null || downloadExBean == null) {
                registerCallback(url);
            }
            // Runs after the hint, so a single click both shows the hint and starts the action for
            // the current state.
            DownloadPanel.this.flushBottomButton();
            // In tunnel mode 1 the tunnel data is the key removed from the analytics handler;
            // without a handler the click ends here.
            if (panel.getWebViewConfiguration() != null && panel.getWebViewConfiguration().tunnelMode == 1 && !BaseUtils.isEmpty(panel.getWebViewConfiguration().tunnelData)) {
                String tvId = panel.getWebViewConfiguration().tunnelData;
                JsBridgeHandler manager = WebContainerManager.getInstance().getAnalytics();
                if (manager == null) {
                    return;
                }
                manager.removeKey(tvId);
            }
        }
    }

    /**
     * Calls Handler's no-argument constructor, so it uses the looper of the creating thread.
     * onClick runs on the UI thread, so the delayed hint dismissal runs there too.
     */
    private static class ActivityHandler extends Handler {
        public ActivityHandler(Activity activity) {
            new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * When back is 1, the panel handles the cloud-game back only if the app is not installed and
     * the snapshot status is neither 2 nor 6; otherwise the bottom text view is hidden. Example: a
     * null snapshot with the app not installed is handled. Any other back value is always handled.
     */
    public void onCloudGameBack(long gameId, String tvId, long back) {
        if (this.webviewPanel == null) {
            return;
        }
        if (back == 1) {
            AppLog.info("QYWebDependent", "(mWebviewCorePanel.getCloudGameWebViewBack() == 1");
            if (!PackageInstallChecker.isPackageInstalled(this.webviewPanel.hostActivity, this.webviewPanel.getWebViewConfiguration().packageName)
                    && (this.downloadBean == null || this.downloadBean.getStatus() != 2)
                    && (this.downloadBean == null || this.downloadBean.getStatus() != 6)) {
                this.webviewPanel.handleCloudGameBack(gameId, tvId);
            } else if (this.webviewPanel.bottomLayout != null && this.webviewPanel.bottomLayout.webTextView != null) {
                this.webviewPanel.bottomLayout.webTextView.setVisibility(View.GONE);
                AppLog.info("QYWebDependent", "  mWebviewCorePanel.bottomLayout.webTextView.setVisibility(View.GONE);");
            }
        } else {
            AppLog.info("QYWebDependent", "(mWebviewCorePanel.getCloudGameWebViewBack() != 1");
            this.webviewPanel.handleCloudGameBack(gameId, tvId);
        }
    }

    /**
     * True only when the bottom button is disabled, a request exists and its URL differs from url.
     * While the button is enabled this is always false, so the button state alone decides.
     */
    private boolean isNewDownloadUrl(CommonWebViewConfiguration config, AdAppDownloadExBean bean, String url) {
        return !isDownloadEnabled(config) && bean != null && !bean.getDownloadUrl().equals(url);
    }

    /**
     * Sets the popup interval; zero makes showInnerPopup return before building anything.
     */
    public void setPromptInterval(long interval) {
        this.promptInterval = interval;
    }
}

/*
 * Connects a web page's JS bridge to the download module for one app. initDownload must run first:
 * it stores the page and app data and builds exBean from the download URL and package name.
 * registerDownloadCallback then subscribes a listener, a Callback in the main process and a status
 * callback elsewhere, whose updates reach the page through pushStatus as JSON. flushButton maps a
 * status sent by the page to a module action: query, start, resume, pause, install or open the
 * app. destroy unregisters the listener and clears references, after which flushButton returns at
 * once and pushStatus drops late updates.
 */
package app.download.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.webcontainer.webview.JsBridgeRequest;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.JsonUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.download.callback.AppDownloadStatusCallback;
import org.velreren.video.module.icommunication.Callback;

import app.log.AppLog;

public class WebDownloadBridge
{
    private static final String TAG = "QYWebDownloadBussinessUtil";

    /**
     * Set only outside the main process, while callback is set only inside it, so at most one of
     * the two is registered per call of registerDownloadCallback.
     */
    private AppDownloadStatusCallback newCallback;

    private Activity context;

    private AdAppDownloadExBean exBean;

    private String downloadUrl;

    private String packageName;

    private String gameName;

    private String tunnelData;

    private String iconUrl;

    /**
     * Used only in log lines.
     */
    private String pageUrl = "";

    /**
     * Passed as the url to startDownloadTask, while downloadUrl goes into exBean and the Game.
     */
    private String originUrl;

    private JsBridgeRequest jsBridge;

    private Callback<AdAppDownloadBean> callback;

    /**
     * Calling this again builds a new exBean, so destroy would unregister with that new bean
     * rather than the one used at registration.
     */
    public void initDownload(Activity context, String pageUrl, String url, String downloadUrl,
                             String tunnelData, String iconUrl, String gameName, String packageName, JsBridgeRequest
                                     jsBridge) {
        this.originUrl = url;
        this.context = context;
        this.pageUrl = pageUrl;
        this.downloadUrl = downloadUrl;
        this.tunnelData = tunnelData;
        this.gameName = gameName;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
        this.jsBridge = jsBridge;
        exBean = new AdAppDownloadExBean();
        exBean.setDownloadUrl(this.downloadUrl);
        exBean.setPackageName(this.packageName);
    }

    /**
     * statusCode is only written to the log.
     */
    public void registerDownloadCallback(int statusCode) {
        if (AppDownloadApi.isMainProcess()) {
            callback = new Callback<AdAppDownloadBean>()
            {
                @Override
                public void onSuccess(AdAppDownloadBean bean)
                {
                    pushStatus(bean);
                }

                @Override
                public void onFail(Object response)
                {
                    // Failures send empty data with result 0, while pushStatus always sends result
                    // 1, so the page can tell the two apart by "result".
                    JSONObject data = new JSONObject();
                    jsBridge.sendResult(buildResult(data, 0), true);
                    super.onFail(response);
                }
            };

            AppLog.verbose(TAG, "registerCallback: callback: " + callback.hashCode() + ": downloadurl: " + exBean.getDownloadUrl() + ",: url: " + pageUrl + ", \uff1astatus" + statusCode);

            AppDownloadApi.registerCallback(exBean, callback);
        } else {

            newCallback = new AppDownloadStatusCallback()
            {
                @Override
                public void onStatusChanged(AdAppDownloadBean bean)
                {
                    pushStatus(bean);
                }
            };

            AppLog.verbose(TAG, "registerCallback: callback: " + newCallback.hashCode() + ": downloadurl: " + exBean.getDownloadUrl() + ",: url: " + pageUrl + ", \uff1astatus" + statusCode);

            AppDownloadApi.registerCallbackNew(exBean, newCallback);
        }

    }

    public void flushButton(int flushStatus, DownloadPanel mDownloadPanel)
    {
        // Returns early before initDownload and after destroy.
        if (exBean == null || context == null) {
            return;
        }
        // 100 only pushes the current stored data to the page and leaves the task as it is.
        if (flushStatus == 100) {

            AdAppDownloadBean bean = AppDownloadApi.queryDownloadData(exBean);

            pushStatus(bean);

            return;
        }

        AppLog.info(TAG, "try flush botton\uff0c" + "flush current status");
        switch (flushStatus) {
            // 3, -1 and 0 all resume the existing task.
            case 3:
            case -1:
            case 0:
                AppDownloadApi.resumeDownloadTask(exBean, "webview", context);
                break;
            case 1:

                AppLog.info(TAG, "stop download\u3002\u3002\u3002\u3002");

                AppDownloadApi.pauseDownloadTask(exBean);
                break;
            case 2:

                AppDownloadApi.installApp(exBean);
                break;
            case 6:
                if (context == null) {
                    AppLog.info(TAG, "status = STATUS_INSTALL_COMPLETE and mContext == null");
                } else {
                    PackageManager packgeManager = context.getPackageManager();
                    Intent it = null;

                    String packageName = "";

                    // When initDownload had no package name, it is read from the module's stored
                    // data for this download.
                    if (BaseUtils.isEmpty(this.packageName)) {
                        AdAppDownloadBean bean = AppDownloadApi.queryDownloadData(exBean);
                        packageName = bean.getPackageName();
                    } else {
                        packageName = this.packageName;
                    }

                    // Prefer the deep link when one is configured, else start the app's launcher activity
                    if (mDownloadPanel != null && mDownloadPanel.getDownloadConfig() != null
                            && mDownloadPanel.getDownloadConfig().getExtraEntity() != null && !TextUtils.isEmpty(packageName)
                            && !TextUtils.isEmpty(mDownloadPanel.getDownloadConfig().getExtraEntity().getDeeplink())) {
                        try {
                            Uri appUri = Uri.parse(mDownloadPanel.getDownloadConfig().getExtraEntity().getDeeplink());
                            Intent startAppIntent = new Intent("android.intent.action.VIEW", appUri);
                            startAppIntent.setPackage(packageName);
                            // setPackage keeps the
                            // deep link inside the downloaded app. A failure is only logged and
                            // does not fall back to the launcher activity.
                            startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(startAppIntent);
                        } catch (Exception e) {
                            AppLog.verbose(TAG, e.toString());
                        }
                    } else {
                        // getLaunchIntentForPackage returns null when the package is missing or
                        // has no launcher activity; then nothing is started.
                        if (!BaseUtils.isEmpty(packageName)) {
                            it = packgeManager.getLaunchIntentForPackage(packageName);
                        }
                        if (it != null) {
                            context.startActivity(it);
                        }
                    }
                }
                break;
            case -2:
                // -2 starts a new task from a Game built out of the initDownload values. Any
                // status not listed in this switch does nothing.
                AppDownloadApi.startDownloadTask(this.originUrl, buildGame(), "webview", context);
                AppLog.info(TAG, "init\uff0cstart download\u3002\u3002\u3002\u3002");

                break;
        }
    }

    private JSONObject buildResult(JSONObject data, int code) {
        // Keys and values are given as parallel lists in matching order, so the payload goes under
        // "data" and the code under "result".
        List<String> paramKey = Arrays.asList(new String[]{"data", "result"});

        List<Object> paramValue = Arrays.asList(new Object[]{data, Integer.valueOf(code)});

        return JsonUtils.build(paramKey, paramValue);
    }


    private void pushStatus(AdAppDownloadBean bean)
    {
        // Silently drops updates when the bean, bridge or context is missing, for example after
        // destroy cleared context.
        if (bean == null) {
            return;
        }
        if (jsBridge == null) {
            return;
        }
        if (context == null) {
            return;
        }
        JSONObject data = new JSONObject();

        AppLog.info("QYWebDownloadBussinessUtilHYL", bean.getStatus() + "progress:" + bean.getProgress());

        int status = bean.getStatus();

        AppLog.info(TAG, new Object[]{"current status" + bean.getStatus() + " ,current progress:" + bean.getProgress() + " ,current downloadurl: " + (BaseUtils

                .isEmpty(bean.getDownloadUrl()) ? "" : bean.getDownloadUrl())});
        try {
            data.put("status", bean.getStatus());
            data.put("mPackageName", BaseUtils.isEmpty(bean.getPackageName()) ? "" : bean.getPackageName());
            data.put("mAppDownloadUrl", BaseUtils.isEmpty(bean.getDownloadUrl()) ? "" : bean.getDownloadUrl());
        } catch (JSONException e) {
            AppLog.logException(TAG, e);
        }
        // Progress is added only for status 1 or 0.
        if (status == 1 || status == 0) {
            try {
                data.put("progress", bean.getProgress());
            } catch (JSONException e) {
                AppLog.logException(TAG, e);
            }
        }
        // Uses the field packageName, not the bean's. If that app is installed, the status becomes
        // 6 whatever the module said: a reported 2 reaches the page as 6. With an empty field the
        // check returns false and the module's status stands.
        if (PackageInstallChecker.isPackageInstalled(context, packageName)) {
            try {
                data.put("status", 6);
            } catch (JSONException e) {
                AppLog.logException(TAG, e);
            }
        }

        jsBridge.sendResult(buildResult(data, 1), true);
    }

    public void destroy() {
        // Unregisters the same callback object and bean that were used for registration, so the
        // module can match them.
        if (callback != null && exBean != null) {
            AppLog.verbose(TAG, "destroy: callback : " + callback.hashCode() + ": url: " + this.exBean.getDownloadUrl());

            AppDownloadApi.unregisterCallback(exBean, callback);
        }
        if (newCallback != null && exBean != null) {
            AppLog.verbose(TAG, "destroy: callback : " + newCallback.hashCode() + ": url: " + this.exBean.getDownloadUrl());

            AppDownloadApi.unregisterCallbackNew(exBean, newCallback);
        }
        if (callback != null) {
            callback = null;
        }
        if (newCallback != null) {
            newCallback = null;
        }
        // Clearing exBean and context makes later flushButton calls return early and later
        // pushStatus calls drop their update.
        if (exBean != null) {
            exBean = null;
        }
        if (context != null) {
            context = null;
        }
    }

    /**
     * Copies the values from initDownload into a fresh Game for startDownloadTask.
     */
    private Game buildGame() {
        Game game = new Game();

        game.appDownloadUrl = this.downloadUrl;

        game.tunnelData = this.tunnelData;

        game.appName = this.gameName;

        game.appImageUrl = this.iconUrl;

        game.appPackageName = this.packageName;

        AppLog.info("QYWebDownloadBussinessUtil", "new download tast\uff0curl = " + game.appDownloadUrl + "tunnelData = " + game.tunnelData + ",icon" + game.appImageUrl);

        return game;
    }


}

/*
 * Registers eleven ad-related JS bridge actions with the global JsApiRegistry, one anonymous
 * handler per action name taken from JsBridgeActionRegistry. Pages call these actions to cache
 * download names, read the ad extras string, start or refresh app downloads, show tip dialogs,
 * write tracking fields into the container configuration, and forward clicks and analytics start
 * or stop. register keeps no state of its own. Each handler uses the activity, container and
 * request passed to that call, plus process-wide singletons such as DownloadParamCache,
 * ClickEventManager, CallbackRegistry and WebContainerManager. AdBusinessExtension.attach calls
 * register on every attach.
 */
package webview.ad.business;

import android.app.Activity;
import android.content.DialogInterface;

import app.download.webview.DownloadParamCache;
import app.download.webview.WebDownloadBridge;
import app.jsbridge.core.JsBridgeActionRegistry;
import app.log.AppLog;
import app.webview.helper.CallbackRegistry;
import app.webview.helper.ClickEventManager;
import app.webview.helper.StatusCallback;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.JsApiRegistry;
import com.iqiyi.webcontainer.webview.JsBridgeRequest;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.iqiyi.webview.biz.ad.view.AdTipsDialog;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.JsonUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import webcontainer.lifecycle.WebContainerManager;

public class AdJsBridge {

    /**
     * Builds the reply envelope with key data holding the given object and key result holding the
     * number. The key names and values are paired in list order. setTrackData sends 1 after
     * updating the configuration and 0 when params is null.
     */
    private static JSONObject wrapResult(JSONObject data, int result) {
        return JsonUtils.build(
                Arrays.asList("data", "result"),
                Arrays.<Object>asList(data, result)
        );
    }

    public static void register() {
        // Stores the page-supplied app name under its download URL in
        // DownloadParamCache.paramCache. A null param object or an empty name or URL stores
        // nothing, and no reply is ever sent.
        JsApiRegistry.getInstance().register(JsBridgeActionRegistry.getInstance().setAppNameAction(),
                new JsApiRegistry.JsApiHandler() {
                    @Override
                    public void handle(Activity act, WebContainerView webView, JSONObject param,
                                       JsBridgeRequest request) {
                        if (param == null) {
                            return;
                        }
                        String appName = param.optString("appName");
                        String downloadUrl = param.optString(
                                "url");
                        if (BaseUtils.isEmpty(appName)
                                || BaseUtils.isEmpty(
                                downloadUrl)) {
                            return;
                        }
                        DownloadParamCache.paramCache.put(downloadUrl,
                                appName);
                    }
                });
        // Replies with the raw adExtrasInfo string from the container configuration together with
        // the container's H5 feedback info. A missing container or configuration returns without
        // any reply.
        JsApiRegistry.getInstance().register(JsBridgeActionRegistry.getInstance().getAdExtrasInfoAction(),
                new JsApiRegistry.JsApiHandler() {
                    @Override
                    public void handle(Activity act, WebContainerView webView,
                                       JSONObject params,
                                       JsBridgeRequest request) {
                        AppLog.info("AdJsBridge",
                                " invoke : JSBRIDGE_GET_ADEXTRASINFO");
                        if (webView == null ||
                                webView.getWebViewConfiguration() == null) {
                            return;
                        }
                        String adExtrasInfo = webView.getWebViewConfiguration().adExtrasInfo;
                        // A null extras string is sent as an empty string, so the adExtrasInfo key
                        // is always present in the reply.
                        if (adExtrasInfo == null) {
                            adExtrasInfo = "";
                        }

                        JSONObject callbackData = new JSONObject();
                        try {
                            callbackData.put("adExtrasInfo", adExtrasInfo);
                            callbackData.put("h5FeedbackInfo", webView.getH5FeedbackInfo());
                            // If put throws, the exception is only logged and the request gets no
                            // reply.
                            request.sendResult(callbackData, true);
                        } catch (
                                JSONException e) {
                            AppLog.info("AdJsBridge", e);
                        }
                    }
                });

        // Starts or refreshes a native download for the page. Each text field defaults to an empty
        // string, status to 0 and isStimulateVideo to 1 when params or a key is missing.
        JsApiRegistry.getInstance().register(JsBridgeActionRegistry.getInstance().downloadAppAction(),
                new JsApiRegistry.JsApiHandler() {
            @Override
            public void handle(Activity act,
                               WebContainerView webView, JSONObject params,
                               JsBridgeRequest request) {
                String downloadUrl = "";
                String url = "";
                String tunnelData = "";
                String image = "";
                String title = "";
                String packageName = "";
                int status = 0;
                int isStimulateVideo = 1;
                if (params != null) {
                    downloadUrl = params.optString(
                            "appDownloadUrl", "");
                    url = params.optString("url", "");
                    tunnelData = params.optString("tunnelData", "");
                    title = params.optString("appName", "");
                    image = params.optString("appImageUrl",
                            "");
                    packageName = params.optString("appPackageName", "");
                    status = params.optInt("currentStatus", 0);
                    isStimulateVideo = params.optInt("isStimulateVideo", 1);
                }
                // A new WebDownloadBridge is built for each call; it receives the request and, at
                // the end, becomes the state listener of the container's download panel.
                WebDownloadBridge downloadBridge = new WebDownloadBridge();
                downloadBridge.initDownload(act, url, "", downloadUrl,
                        tunnelData, image, title, packageName, request);
                downloadBridge.registerDownloadCallback(status);
                downloadBridge.flushButton(status, webView.downloadDependent);
                // A click is reported only when status is not 100 and isStimulateVideo is 1. With
                // the defaults, status 0 and isStimulateVideo 1, a call without params does report
                // a click, while status 100 never does.
                if (status !=
                        100 && isStimulateVideo == 1) {
                    ClickEventManager.getInstance().notifyClicks();
                }
                webView.downloadDependent.setStateListener(
                        downloadBridge);
            }
        });
        // Shows a modal tips dialog built from message and highlight, both empty when absent. The
        // highlight text gets a fixed color, the single button only dismisses, and no reply is
        // sent.
        JsApiRegistry.getInstance().register(JsBridgeActionRegistry.getInstance().showTipsAction(),
                new JsApiRegistry.JsApiHandler() {
                    @Override
                    public void handle(Activity act, WebContainerView webView, JSONObject param,
                                       JsBridgeRequest request) {
                        String message = "";
                        String highlightMsg = "";
                        if (param != null) {
                            message = param.optString("message", "");
                            highlightMsg = param.optString("highlight", "");
                        }

                        AdTipsDialog.Builder alertDialog = new
                                AdTipsDialog.Builder(act);
                        alertDialog.setTitle("提示");
                        alertDialog.setMessage(message);
                        alertDialog.setHighlight(highlightMsg, "#EA2D2D");
                        alertDialog.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.create().show();
                    }
                });
        // Closes the container's download popup and logs the container. Params are ignored and no
        // reply is sent.
        JsApiRegistry.getInstance().register(JsBridgeActionRegistry.getInstance().closeDialogAction(),
                new JsApiRegistry.JsApiHandler() {
                    @Override
                    public void handle(Activity act,
                                       WebContainerView webView, JSONObject params,
                                       JsBridgeRequest request) {
                        webView.dismissDownloadPopup();
                        AppLog.info("QYWebDependent",
                                "JSBRIDGE_CLOSE_DIALOG   " + webView);
                    }
                });
        // Only calls setEnabled(true) on the WebContainerManager singleton. Params are ignored and
        // no reply is sent.
        JsApiRegistry.getInstance().register(JsBridgeActionRegistry.getInstance().hideBottomBtnAction(),
                new JsApiRegistry.JsApiHandler() {
                    @Override
                    public void handle(Activity act,
                                       WebContainerView webView, JSONObject params,
                                       JsBridgeRequest request) {
                        WebContainerManager.getInstance().setEnabled(true);
                    }
                });
        // Passes STATE_NONE to CallbackRegistry.notifyCallbacks. Params are ignored and no reply
        // is sent.
        JsApiRegistry.getInstance().register(JsBridgeActionRegistry.getInstance().setPageResultAction(),
                new JsApiRegistry.JsApiHandler() {
                    @Override
                    public void handle(Activity act,
                                       WebContainerView webView, JSONObject params,
                                       JsBridgeRequest request) {
                        CallbackRegistry.getInstance().notifyCallbacks(StatusCallback.STATE_NONE);
                    }
                });
        // Copies four tracking fields from params into the live container configuration. An absent
        // key overwrites the old value with an empty string instead of keeping it.
        JsApiRegistry.getInstance().register(JsBridgeActionRegistry.getInstance().setTrackDataAction(),
                new JsApiRegistry.JsApiHandler() {
                    @Override
                    public void handle(Activity act,
                                       WebContainerView webView, JSONObject params,
                                       JsBridgeRequest request) {
                        // Result 0 is sent only when params is null. With params but no webView or
                        // configuration, nothing is sent.
                        if (params != null) {
                            String tunnelData = params.optString("tunnelData", "");
                            String appName = params.optString("appName", "");
                            String appImageUrl = params.optString("appImageUrl", "");
                            String appPackageName = params.optString("appPackageName", "");
                            if (webView != null && webView.getWebViewConfiguration() != null) {
                                CommonWebViewConfiguration conf = webView.getWebViewConfiguration();
                                conf.tunnelData = tunnelData;
                                conf.appName = appName;
                                conf.appImageUrl = appImageUrl;
                                conf.appPackageName = appPackageName;
                                AppLog.info("AdJsBridge",
                                        "H5 SET_TRACK_DATA，tunnelData = " + tunnelData,
                                        ",appName = " + appName
                                                + ",appImageUrl= " +
                                                appImageUrl, "appPackageName= ",
                                        appPackageName);
                                // The reply carries an empty data object and result 1.
                                request.sendResult(AdJsBridge.wrapResult(
                                        new JSONObject(), 1), true);
                            }
                        } else {
                            request.sendResult(AdJsBridge.wrapResult(
                                    new JSONObject(), 0), true);
                        }
                    }
                });
        // Starts the analytics component held by WebContainerManager when getAnalytics returns
        // one, and does nothing otherwise. stopGyroscope below mirrors it with stop.
        JsApiRegistry.getInstance().register(JsBridgeActionRegistry.getInstance().openGyroscopeAction(),
                new JsApiRegistry.JsApiHandler() {
                    @Override
                    public void handle(Activity act, WebContainerView webView, JSONObject param,
                                       JsBridgeRequest request) {
                        if (WebContainerManager.getInstance().getAnalytics() != null) {
                            WebContainerManager.getInstance().getAnalytics().start();
                        }
                    }
                });
        JsApiRegistry.getInstance().register(JsBridgeActionRegistry.getInstance().stopGyroscopeAction(),
                new JsApiRegistry.JsApiHandler() {
                    @Override
                    public void handle(Activity act, WebContainerView webView, JSONObject param,
                                       JsBridgeRequest request) {
                        if (WebContainerManager.getInstance().getAnalytics() != null) {
                            WebContainerManager.getInstance().getAnalytics().stop();
                        }
                    }
                });
        // Forwards a click to ClickEventManager unconditionally, unlike downloadApp, which first
        // checks status and isStimulateVideo.
        JsApiRegistry.getInstance().register(JsBridgeActionRegistry.getInstance().clickNotificationAction(),
                new JsApiRegistry.JsApiHandler() {
                    @Override
                    public void handle(Activity act,
                                       WebContainerView webView, JSONObject params,
                                       JsBridgeRequest request) {
                        ClickEventManager.getInstance().notifyClicks();
                    }
                });
    }
}

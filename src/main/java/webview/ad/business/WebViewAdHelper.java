/*
 * Applies ad-specific behaviour to a web container. setupTrueViewAd acts only for config.adType 14
 * when the entity asks for a deeplink on click, has a deeplink and a package name, and that
 * package is installed. It then sends every click to the deeplink through script and turns off
 * long-press and haptic feedback on the web view. setupDownloadOverride passes the configured
 * download URL as an override when the entity's download-URL source is 1.
 */
package webview.ad.business;

import android.view.View;
import android.webkit.WebView;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.velreren.baselib.utils.BaseUtils;

import org.json.JSONObject;

import webview.ad.event.ClickEvent;
import webview.ad.event.ClickFilter;
import app.log.AppLog;

public class WebViewAdHelper {
    public static void setupTrueViewAd(final WebContainerView webContainerView, CommonWebViewConfiguration config, final AdExtraEntity extraEntity) {
        if (config.adType != 14) {
            return;
        }
        if (extraEntity.getClickForDeeplink() == 1 && !BaseUtils.isEmpty(extraEntity.getDeeplink()) && !BaseUtils.isEmpty(config.packageName) && 
                com.velreren.baselib.utils.app.ApkUtil.isAppInstalled(webContainerView.hostActivity, config.packageName)) {
            AppLog.verbose("TrueViewAd", "setViewClickEventListener for true view ad.");
            // The filter returns true for every click, even when there is no web view to run the
            // script in.
            webContainerView.setViewClickEventListener(new ClickFilter() {
                @Override
                public boolean accept(ClickEvent clickEvent) {
                    QYWebviewCore qyWebviewCore = webContainerView.getWebview();
                    if (qyWebviewCore != null) {
                        // quoted so the link cannot break out of the script string
                        qyWebviewCore.callJs("window.location.href=" + JSONObject.quote(extraEntity.getDeeplink()));
                    }
                    return true;
                }
            });
            WebView rawWebView = webContainerView.getWebview();
            if (rawWebView != null) {
                rawWebView.setHapticFeedbackEnabled(false);
                // Returning true consumes each long press.
                rawWebView.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        return true;
                    }
                });
            }
        }
    }
     public static void setupDownloadOverride( WebContainerView webContainerView,
                CommonWebViewConfiguration config, AdExtraEntity extraEntity) {
            // Both conditions are needed; for example, a source of 0, or an empty downloadUrl,
            // sets no override.
            if (extraEntity.getDownloadUrlFrom() == 1 && BaseUtils.isNotEmpty(config.downloadUrl)) {
                webContainerView.setDownloadOverrideUrl(config.downloadUrl);
            }
        }
}

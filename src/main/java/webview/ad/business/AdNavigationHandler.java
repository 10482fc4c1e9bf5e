/*
 * Decides, for ad landing pages, whether a navigation is intercepted and, when it is, whether the
 * target runs at once or behind a confirmation dialog. shouldOverrideUrl filters in order: the
 * configuration's ad page flag, the fw download link check, and the forbid flags of the
 * AdExtraEntity held by the container's download panel. It then applies a manufacturer check, the
 * auto-jump flag and whether the navigation came from a valid click. handleScheme then runs the
 * caller's navigation Runnable directly or guards it with a dialog. A per-scheme time saved
 * through WebViewSpUtils lets later jumps within the interval skip the dialog.
 */
package webview.ad.business;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.download.webview.DownloadPanel;
import app.log.AppLog;
import app.reminder.event.PageRecord;
import app.webview.helper.WebViewSpUtils;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.velreren.baselib.utils.BaseUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.dialog.BaseDialog;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.TwoButtonDialog;
import org.velreren.webview.R;

import webcontainer.lifecycle.WebContainerManager;

/**
 * Handle navigation events triggered by ad pages.
 */
public class AdNavigationHandler {

    /**
     * Decides whether the web view should not load the URL of an ad page itself.
     * fw download links and deeplinks forbidden by the ad extras are blocked;
     * on Samsung devices and on valid clicks the scheme is handled natively.
     *
     * @param url the current actual URL
     * @return <code>true</code> if web view shouldn't open this URL.
     */
    public static boolean shouldOverrideUrl(WebContainerView webView, String url, Uri uri,
            Set<String> acceptableSchemes, Runnable navigation) {

        // A missing configuration or an adPageFlag other than 1 is never intercepted here, and the
        // method returns false.
        CommonWebViewConfiguration configuration = webView.getWebViewConfiguration();
        if (configuration == null || configuration.adPageFlag != 1) {
            return false;
        }

        // This check comes before the click and deeplink checks, so such links are blocked even on
        // a valid click.
        if (isFwDownloadLink(uri)) {
            AppLog.info("AdWebViewClient", "fw download link detected in ad, will block");
            return true;
        }

        DownloadPanel downloadPanel = webView.downloadDependent;
        // The entity comes from the download panel's config, which AdBusinessExtension.install
        // sets. When either is missing, both forbid checks are skipped.
        AdExtraEntity extraEntity =
                downloadPanel != null && downloadPanel.getDownloadConfig() != null ?
                downloadPanel.getDownloadConfig().getExtraEntity() : null;
        final String targetScheme = uri.getScheme();
        // The click decides which flag applies: forbidClickDeeplink for valid clicks,
        // forbidDeeplink otherwise. Example: a non-click redirect with forbidDeeplink 1 returns
        // true even if forbidClickDeeplink is 0.
        if (webView.getIsValidClick()) {
            // tel: links are let through even when click deeplinks are forbidden
            if (extraEntity != null && extraEntity.getForbidClickDeeplink() == 1
                    && !url.startsWith("tel:")) {
                return true;
            }
        } else {
            if (extraEntity != null && extraEntity.getForbidDeeplink() == 1) {
                // 根据deeplink字段校验
                return true;
            }
        }
        //特殊处理三星手机
        boolean isSamsung = Build.MANUFACTURER.toLowerCase().contains("samsung");
        // This branch returns before the auto-jump check. On matching devices even a non-click
        // navigation goes to handleScheme instead of being blocked by forbidAutoJumpFlag. It is
        // still intercepted when the host activity is gone.
        if (isSamsung) {
            if (webView.hostActivity != null && !webView.hostActivity.isFinishing()) {
                handleScheme(webView, url, targetScheme, acceptableSchemes, navigation);
            }
            //Native自己拦截，自己处理
            return true;
        }

        //自动跳转屏蔽开关判断
        if (configuration.forbidAutoJumpFlag == 1 && !webView.getIsValidClick()) {
            AppLog.info("AdWebViewClient", "AD Page，click cancel，forbid auto jump",
                    url);
            return true;
        }

        // A valid click is always intercepted here. An exception from handleScheme, such as a
        // failing dialog show, is logged and true is still returned.
        if (webView.getIsValidClick()) {
            AppLog.info("AdWebViewClient", "AD Page，click for jump，ready to jump", url);
            try {
                if (webView.hostActivity != null && !webView.hostActivity.isFinishing()) {
                    handleScheme(webView, url, targetScheme, acceptableSchemes, navigation);
                }
            } catch (Exception e) {
                AppLog.warn("AdWebViewClient", "dialog show failed");
            }
            return true;
        }
        // Only a non-click navigation on an ad page that passed every filter above gets here, and
        // it is left to the web view.
        return false;
    }

    private static void handleScheme(final WebContainerView webView, String url, final String targetScheme,
            Set<String> acceptableSchemes, final Runnable navigation) {
        // Schemes in acceptableSchemes run at once, with no dialog and no page record. Any other
        // scheme is checked against its saved confirmation time.
        if (acceptableSchemes.contains(targetScheme)) {
            navigation.run();
        } else {
            DownloadPanel downloadPanel = webView.downloadDependent;
            AdExtraEntity extraEntity =
                    downloadPanel != null && downloadPanel.getDownloadConfig() != null ?
                    downloadPanel.getDownloadConfig().getExtraEntity() : null;
            // Without an entity the interval passed to isWithinInterval falls back to 0.
            long interval = extraEntity != null ? extraEntity.getDialogInterval() : 0;
            // An empty scheme never counts as within the interval, so it always goes to the dialog
            // branch.
            boolean inJumpShowTime = !BaseUtils.isEmpty(targetScheme)
                    && WebViewSpUtils.isWithinInterval(webView.hostActivity, "webview_sp_scheme_jump_file",
                         targetScheme, interval);
            String pageInfoId = webView != null ? webView.getCurrentPagerUrl() : ""; // 当前页面信息
            if (inJumpShowTime) {
                navigation.run();
                // Records the target scheme on the page entry keyed by the current page URL, which
                // getOrCreateEntry creates if needed.
                PageRecord pageRecord = WebContainerManager.getInstance().getOrCreateEntry(pageInfoId);
                if (pageRecord != null) {
                    pageRecord.targetScheme = BaseUtils.isEmpty(targetScheme) ? "" : targetScheme;
                }
            } else {
                if (webView == null) {
                    return;
                }
                final String scheme = targetScheme;
                AbstractAlertDialog.Builder<TwoButtonDialog, BaseDialog.BaseBuilder<TwoButtonDialog>> builder =
                        new TwoButtonDialog
                                .TwoButtonBuilder(webView.hostActivity);
                builder.setTitle(webView.hostActivity.getResources().getString(R.string.jump_dialog_title));
                // Confirming runs the navigation and records the scheme on the page entry. For a
                // non-empty scheme it also saves a time through saveTimeInSp, which is what lets a
                // later jump to the same scheme within the interval skip this dialog.
                builder.setPositiveButton(webView.hostActivity.getResources().getString(R.string.jump_dialog_open),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                navigation.run();
                                String pageInfoId = webView != null?webView.getCurrentPagerUrl():"";
                                PageRecord pageRecord = WebContainerManager.getInstance()
                                        .getOrCreateEntry(pageInfoId);
                                if (pageRecord != null) {
                                    pageRecord.targetScheme = BaseUtils.isEmpty(scheme)?"":scheme;
                                }
                                if (!BaseUtils.isEmpty(scheme) && webView != null) {
                                    WebViewSpUtils.saveTimeInSp(webView.hostActivity,
                                            "webview_sp_scheme_jump_file", scheme);
                                }
                                dialog.dismiss();
                            }
                        });
                ((BaseDialog.BaseBuilder) ((BaseDialog.BaseBuilder) builder).setNegativeButton(R.string.cancel_dialog,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only dismisses: the navigation never runs and no time
                                // is saved.
                                dialog.dismiss();

                            }
                        })).show();
            }
        }
    }

    /**
     * Checks whether the URI is an fw download link: two path segments starting with
     * <code>register_business</code> and a <code>pluginParams</code> query whose
     * <code>biz_plugin</code> is <code>android.app.fw</code>.
     *
     * @param uri URI 对象
     * @return true if it is an fw download link
     */
    private static boolean isFwDownloadLink(Uri uri) {
        // Example: a path of register_business followed by one more segment, with pluginParams
        // whose decoded JSON has biz_plugin set to android.app.fw, returns true. Three segments or
        // a different first segment returns false without reading the query.
        List<String> pathSegments = uri.getPathSegments();
        boolean isRegisterPath = pathSegments != null
                && pathSegments.size() == 2
                && TextUtils.equals("register_business", pathSegments.get(0));
        if (isRegisterPath) {
            try {
                String rawPluginParams = uri.getQueryParameter("pluginParams");
                if (rawPluginParams == null) {
                    return false;
                }
                // The query value is decoded once more before JSON parsing. A malformed escape
                // throws IllegalArgumentException and a missing biz_plugin key throws
                // JSONException; both are logged and treated as not an fw link.
                String pluginParamsJsonStr = URLDecoder.decode(
                                rawPluginParams, "UTF-8");
                JSONObject pluginParams = new JSONObject(pluginParamsJsonStr);
                return "android.app.fw".equals(pluginParams.getString("biz_plugin"));
            } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
                AppLog.debug("AdWebViewClient", "failed to parse pluginParams: ", e);
            }
        }
        return false;
    }
}

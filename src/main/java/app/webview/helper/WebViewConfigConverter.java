/*
 * Maps a legacy WebViewConfiguration onto a CommonWebViewConfiguration builder field by field, and
 * convert simply builds what toBuilder returns. Besides the copied values, a fixed delegate and
 * bridge implementation class is set on every non-null input.
 */
package app.webview.helper;

import android.text.TextUtils;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;

public class WebViewConfigConverter {
    
    /**
     * 将原始的WebViewConfiguration转换为新的CommonWebViewConfiguration
     *
     * @param original 原始配置对象
     * @return 转换后的新配置对象
     */
    public static CommonWebViewConfiguration convert(WebViewConfiguration original) {
        // A null original yields a configuration built only from the builder's defaults.
        return toBuilder(original).build();
    }
    
    /**
     * 将原始的WebViewConfiguration转换为CommonWebViewConfiguration的构建器
     *
     * @param original 原始配置对象
     * @return 转换后的新配置构建器
     */
    public static CommonWebViewConfiguration.Builder toBuilder(WebViewConfiguration original) {
        CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder();
        // With null input none of the setters run, so even the delegate and bridge classes are
        // left unset.
        if (original != null) {
            builder.setShowOrigin(original.showOrigin);
            // A non-empty title is passed; an empty or null one is left out.
            if (!TextUtils.isEmpty(original.title)) {
                builder.setTitle(original.title);
            }
            builder.setLoadUrl(original.loadUrl);
            builder.setShareEnabled(original.showShare);
            builder.setFullScreen(original.fullScreen);
            // An ad page that forces its orientation is shown in portrait.
            if (original.forceOrientation) {
                builder.setOrientation(1);
            }
            // 设置WebView实现类
            builder.setDelegateKey("QYWebWndClassImpleAll");
            builder.setDelegateClass("com.iqiyi.webcontainer.view.QYWebWndClassImpleAll");
            builder.setBridgeBundleKey("QYWebWndClassImpleAll");
            builder.setBridgeBundleClass("com.iqiyi.webcontainer.view.QYWebWndClassImpleAll");
            // The remaining values are copied without null or empty checks, unlike title.
            builder.setPlaySource(original.playSource);
            builder.setAppName(original.appName);
            builder.setPackageName(original.packageName);
            builder.setAppIcon(original.appIconUrl);
            builder.setAdTunnel(original.adTunnel);
            builder.setFirstEntrance(original.entrance);
            builder.setApkDownloadUrl(original.apkDownloadUrl);
            builder.setShowDownloadButton(original.showDownloadButton);
            // The same int feeds two settings: it goes unchanged to setIsAd and as a flag to
            // setIsCommercial, so 0 gives false and e.g. 2 gives setIsAd(2) with true.
            builder.setIsAd(original.isCommercial);
            builder.setIsCommercial(original.isCommercial != 0);
            builder.setForbidScheme(original.forbidScheme);
            builder.setAdExtrasInfo(original.adExtrasInfo);
            builder.setSource(original.fromModule);
            builder.setBrand(original.brand);
            builder.setClientId(original.clientId);
        }
        return builder;
    }
}

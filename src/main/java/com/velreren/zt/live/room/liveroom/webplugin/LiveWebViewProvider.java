/*
 * Builds the WebView holder for the live-room plugin panel. It first tries a provider class taken
 * from JumpDataHolder and falls back to a plain QyWebViewHolder. It then hides the scroll bars,
 * clears the background, sets a user-agent suffix, installs a JsBridgeManager handler chained to
 * the delegate's handler, and exposes a WebBridge object to page scripts.
 */
package com.velreren.zt.live.room.liveroom.webplugin;

import android.content.Context;
import android.webkit.WebView;

import com.velreren.live.qylwebview.QyWebViewHandler;
import com.velreren.live.qylwebview.QyWebViewHolder;
import com.velreren.live.qylwebview.QyWebViewProvider;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.info.jsbridge.WebBridge;
import com.velreren.zt.live.room.liveroom.tab.h5.jsbridge.JsBridgeManager;

import org.velreren.context.utils.AppVariantUtils;

public class LiveWebViewProvider extends QyWebViewProvider {

    /**
     * The returned suffix starts with a space. If the app, version and live-build segments throw,
     * the ones already appended stay and the rest are skipped. The final QYLive segment with CID
     * and platform is appended in every case, so a normal run carries two QYLive tokens.
     */
    private String buildUserAgent(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            // The app token is one of two fixed strings, chosen by AppVariantUtils.isMainApp.
            String app = AppVariantUtils.isMainApp(context) ? "iqiyi" : "pps";
            String appVersion = LoginHelper.getAppVersion();
            String liveBuild = LoginHelper.getLiveVersion();
            builder.append(" ").append("IqiyiApp/").append(app);
            builder.append(" ").append("IqiyiVersion/").append(appVersion);
            builder.append(" ").append("QYLive/").append(liveBuild);
        } catch (Exception e) {
        }
        builder.append(String.format(" QYLive/%s-%s(CID:%s;p:%s;)", "3.9.0", LoginHelper.getAppVersion(), LoginHelper.getCid(), LoginHelper.getPlatform()));
        return builder.toString();
    }

    @Override
    public QyWebViewHolder createWebViewHolder(Context context) {
        // This is null when JumpDataHolder supplies no class or the class cannot be instantiated,
        // and that selects the fallback holder below.
        QyWebViewProvider internalProvider = LiveWebViewProvider.createInstance(JumpDataHolder.getWebViewProviderClass());
        QyWebViewHolder webViewHolder;
        if (internalProvider != null) {
            webViewHolder = internalProvider.createWebViewHolder(context);
        } else {
            webViewHolder = new QyWebViewHolder(context);
        }
        webViewHolder.getWebView().setVerticalScrollBarEnabled(false);
        webViewHolder.getWebView().setHorizontalScrollBarEnabled(false);
        // Color value 0 is fully transparent, so whatever lies behind the WebView shows through.
        webViewHolder.getWebView().setBackgroundColor(0);

        {
            webViewHolder.setUserAgent(buildUserAgent(context));
        }

        QyWebViewHandler defaultHandler = new JsBridgeManager(webViewHolder);
        setupHandler(defaultHandler);
        if (internalProvider != null) {
            // The parent link is made only when a delegate provider exists. Without a delegate the
            // bridge manager has no parent handler.
            defaultHandler.setParentHandler(internalProvider.getHandler());
        }
        webViewHolder.setHandler(defaultHandler);

        {
            WebView webView = webViewHolder.getWebView();
            WebBridge webBridge = new WebBridge(context, webView);
            // addJavascriptInterface exposes webBridge to page scripts as a global named
            // "__$$$_native_call_". The same object is stored on the holder through
            // setNativeBridge.
            webView.addJavascriptInterface(webBridge, "__$$$_native_call_");
            webViewHolder.setNativeBridge(webBridge);
        }

        return webViewHolder;
    }

    /**
     * Instantiates the given provider class, or returns null if that is not possible.
     */
    public static QyWebViewProvider createInstance(Class<? extends QyWebViewProvider> clazz) {
        QyWebViewProvider instance;
        try {
            instance = clazz.newInstance();
        } catch (InstantiationException|IllegalAccessException|NullPointerException e) {
            return null;
        }
        return instance;
    }
}

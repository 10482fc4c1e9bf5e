/*
 * Opens an online service help page in a web view, locked to portrait. onCreate takes the page URL
 * from the intent and checks it with normalizeUrlScheme against an https rule and a host list from
 * a remote switch, falling back to a fixed help page. setupWebView then adds common parameters and
 * a locale, loads the page, attaches a plugin delegate looked up by name, and installs a resource
 * client and a back-press pingback. The two share serviceUrl, which onCreate must set before
 * setupWebView reads and rewrites it.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.webview.helper.CommonWebViewUtils;

import com.iqiyi.webcontainer.commonwebview.e.CommonHelpResClient;
import com.iqiyi.webcontainer.interactive.DelegateRegistry;
import com.iqiyi.webcontainer.interactive.WebContainerPlugin;

import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.app.IntentUtils;

import java.util.regex.PatternSyntaxException;

import org.velreren.basecore.storage.StorageDirs;
import org.velreren.basecore.widget.commonwebview.OnBackPressListener;
import org.velreren.basecore.widget.commonwebview.config.FusionSwitchHelper;
import org.velreren.context.mode.AreaModeHelper;
import org.velreren.android.pingback.cloud.PingbackFactory;
import org.velreren.context.helper.ActivityHelper;
import org.velreren.context.utils.UrlQueryUtils;

public class CommonOnLineServiceActivity extends CommonWebView {
    private static final String KEY_ONLINE_SERVICE_URL = "ONLINE_SERVICE_URL";
    private static final String ONLINE_SERVICE_LOCALE_MODE_KEY = "locale";

    private String serviceUrl;

    @Override
    protected void initViews() {

    }

    /**
     * Reads the comma-separated host list used by normalizeUrlScheme; a null result makes every
     * URL fail the check.
     */
    private String[] dispatchIntentData() {
        String host_pattern_str = FusionSwitchHelper.getServiceHosts();
        try {
            return host_pattern_str.split(",");
        } catch (PatternSyntaxException e) {
            return null;
        }
    }

    /**
     * When the web view is missing it returns at once, so no URL is loaded and no delegate is
     * attached.
     */
    private void setupWebView(boolean needDfp) {
        if(getWebView() == null){
            return;
        }

        // Common parameters go in before the locale is set and before loadUrl, so the loaded URL
        // carries both.
        if (needDfp) {
            serviceUrl = CommonWebViewUtils.appendCommonParams(this, serviceUrl);
        }

        // The locale is "zh-tw" in Taiwan mode and "zh-cn" otherwise, written to the "locale"
        // query parameter.
        String region = "zh-cn";
        if(AreaModeHelper.isTaiwanMode()) {
            region = "zh-tw";
        }
        serviceUrl = UrlQueryUtils.setParam(serviceUrl, ONLINE_SERVICE_LOCALE_MODE_KEY, region);

        addWebSocketInterface(getWebViewCore());

        getWebView().getWebChromeClient().enableUploadInterface(true);
        setHardwareLayer(false);
        setScrollEnabled(false);

        getWebView().loadUrl(serviceUrl);

        // If instantiation throws, o stays null, the instanceof test fails and any delegate
        // already set is kept; attachContainer below then runs on whichever delegate is present.
        Class<?> aClass = DelegateRegistry.getInstance().findDelegateClass("QYWebWndClassImpleAll");
        if (aClass != null) {
            Object o = null;
            try {
                o = aClass.newInstance();
            } catch (IllegalAccessException e) {

            } catch (java.lang.InstantiationException e) {

            }

            if (o instanceof WebContainerPlugin) {
                WebContainerPlugin plugin = (WebContainerPlugin) o;
                delegate = plugin;
                plugin.context = this;
                plugin.container = this;
            }
        }
        WebContainerPlugin delegate1 = this.delegate;
        if (delegate1 != null) {
            delegate1.attachContainer(this);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only on Lollipop and later is the resource client installed, backed by the "web"
            // storage directory.
            getWebView().getWebViewClient().setListener(new CommonHelpResClient(this, StorageDirs.getStorageDir(this, "web").getAbsolutePath()));
        }

        setBackPressListener(new OnBackPressListener() {
            @Override
            public boolean onBackPressed(boolean b) {
                // Sends the feedback-back pingback only when the flag is false, and returns false
                // in every case.
                if (!b) {
                    PingbackFactory.createActPingbackWithPosition("20", "WD", "", "WD_feedback_back", null).send();
                }
                return false;
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Common parameters are appended unless the intent sets APPEND_EXTRA_PARAM to false; a
        // missing extra counts as true.
        boolean needDfp = true;
        Intent intent = getIntent();
        if (intent != null) {
            String extra = IntentUtils.getStringExtra(intent, KEY_ONLINE_SERVICE_URL);
            if (IntentUtils.getBooleanExtra(intent, "APPEND_EXTRA_PARAM", true)) {
                needDfp = true;
            } else {
                needDfp = false;
            }
            // Any intent data replaces the extra with an http URL, and since normalizeUrlScheme
            // accepts only https, that URL gives way to the default page with entry=apphelp.
            if (IntentUtils.getData(intent) != null) {
                extra = "http://service.example/mobile/app.html";
            }

            serviceUrl = extra;
        }
        // A null intent leaves serviceUrl null, so it also takes the default page.
        if (BaseUtils.isEmpty(serviceUrl) || !normalizeUrlScheme(serviceUrl)) {
            serviceUrl = "http://service.example/mobile/app.html?entry=apphelp";
        }
        setupWebView(needDfp);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActivityHelper.attach(this);
    }

    /**
     * These overrides leave the base hooks empty, so this page shows no back popup, requests no
     * delivered page and registers no share receiver.
     */
    @Override
    public void updateBackPopupInfo() {
    }

    @Override
    public void requestDeliveredPage() {

    }
    @Override
    public void registerWxShareReceiver() {

    }
    @Override
    public void unregisterWxShareReceiver() {

    }

    /**
     * Accepts only https URLs whose host is on the configured list, so anything else falls
     * back to the default page. A list entry starting with "." matches by suffix: ".example.com"
     * accepts "a.example.com" but not "example.com" itself.
     */
    public boolean normalizeUrlScheme(String url) {
        String host = Uri.parse(url).getHost();
        if (BaseUtils.isEmpty(host))
        {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (BaseUtils.isEmpty(scheme))
        {
            return false;
        }
        if (!"https".equals(scheme))
        {
            return false;
        }
        // With no configured list every URL is rejected, even an https one.
        String[] hostList = dispatchIntentData();
        if ((hostList == null) || (BaseUtils.isEmpty(host)))
        {
            return false;
        }
        // entries starting with "." match any host ending with them, others must match exactly
        for (String hostItem : hostList) {
            if (hostItem.startsWith("."))
            {
                if (host.endsWith(hostItem))
                {
                    return true;
                }
            }
            else if (host.equals(hostItem))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void applyOrientation() {
        // In place of CommonWebView's reading of a page configuration: the container is set up
        // (orientation, views with the title bar and its menu, web view) as a common web view page.
        setConfiguration(new com.iqiyi.webcontainer.conf.CommonWebViewConfiguration.Builder().build());
        initFromIntent();
    }
}

package com.iqiyi.webcontainer.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

/** The page's links: other apps' schemes (tel:, deep links) open those apps, web links stay, bad certificates stop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class UrlHandlingTest {

    @Test
    public void schemesOpenTheirAppsWebLinksStayAndSslErrorsCancel() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        String url = System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/h5/help.html";
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, new Intent(app, CommonWebView.class)
                .putExtra("_$$_navigation", new CommonWebViewConfiguration.Builder().setUrl(url).build())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CustomWebViewClient client = page.getWebView().getWebViewClient();
        WebView webView = page.getWebView().getWebview();
        // A phone app is installed.
        Intent dial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086")).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialer);

        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("tel:10086", started.getDataString());

        // A deep link no installed app takes is consumed and opens nothing.
        assertTrue(client.shouldOverrideUrlLoading(webView, "noapp://open?id=1"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // A web link loads in the page.
        assertFalse(client.shouldOverrideUrlLoading(webView, url + "#more"));

        // A certificate error stops the load.
        final boolean[] cancelled = {false};
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, url));
        assertTrue(cancelled[0]);
    }

    @Test
    public void adPageAppLinkWithAPercentInItsPluginParamsIsHandled() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        String url = System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/h5/help.html";
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder().setUrl(url).build();
        conf.adPageFlag = 1;
        ActivityController<CommonWebView> controller = Robolectric.buildActivity(CommonWebView.class,
                new Intent(app, CommonWebView.class).putExtra("_$$_navigation", conf)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CustomWebViewClient client = controller.get().getWebView().getWebViewClient();
        // The ad page's app link carries plugin parameters with a plain percent sign in them.
        String link = "adapp://open/register_business/game?pluginParams="
                + Uri.encode("{\"biz_plugin\":\"game\",\"discount\":\"50%\"}");
        assertTrue(client.shouldOverrideUrlLoading(controller.get().getWebView().getWebview(), link));
        controller.pause().stop().destroy();
    }
}

package com.iqiyi.webcontainer.commonwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import app.webview.helper.CommonWebViewHelper;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.velreren.context.QyContext;

/** An H5 page opened through the helper: its address gets the common parameters, the title bar shows its title and close, back goes back, then closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class H5PageContainerTest {

    private static String address(String path) {
        return System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + path;
    }

    /** Opens the container on the address, as a page's configuration hands it in. */
    private static ActivityController<CommonWebView> open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder().setUrl(url).build();
        ActivityController<CommonWebView> controller = Robolectric.buildActivity(CommonWebView.class,
                new Intent(app, CommonWebView.class).putExtra("_$$_navigation", conf)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void pageOpensWithCommonParamsAndBackGoesBackThenCloses() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String url = System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/h5/help.html";
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder().setUrl(url).setTitle("Help").build();

        CommonWebViewHelper.getInstance().openWebView(from, conf, -1, false, 0, null, null);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CommonWebView.class.getName(), from.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = page.getWebView().getWebview();
        ShadowWebView shadow = shadowOf(webView);
        String loaded = shadow.getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url + "?"));
        assertTrue(loaded, loaded.contains("qyid=" + QyContext.getQiyiId(app)));

        assertEquals("Help", page.getTitleBar().titleView.getText().toString());
        assertEquals(View.GONE, page.getTitleBar().closeButton.getVisibility());

        // The page went on to a second address: the title bar offers close, back returns to the first, the page stays.
        shadow.pushEntryToHistory(loaded);
        shadow.pushEntryToHistory(url + "#faq");
        page.getWebView().getWebViewClient().onPageFinished(webView, url + "#faq");
        assertEquals(View.VISIBLE, page.getTitleBar().closeButton.getVisibility());
        page.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());

        // With no history left, back closes the page.
        webView.clearHistory();
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageRunsWhileShownAndIsPausedWhenHidden() {
        ActivityController<CommonWebView> controller = open(address("/h5/help.html"));
        ShadowWebView shadow = shadowOf(controller.get().getWebView().getWebview());
        assertFalse(shadow.wasOnPauseCalled());

        // The page goes to the background: its web view is paused.
        controller.pause().stop();
        assertTrue(shadow.wasOnPauseCalled());
        controller.destroy();
    }

    @Test
    public void pageWhoseAddressEndsWithAnEmptyTitleBarColourOpens() {
        String url = address("/h5/help.html?navBgColor=");
        ActivityController<CommonWebView> controller = open(url);

        String loaded = shadowOf(controller.get().getWebView().getWebview()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url));
        controller.pause().stop().destroy();
    }

    @Test
    public void immersivePageScrolledDownGetsItsTitleBarBackWithoutTheOverlayAndCloseButton() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        String url = System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/h5/help.html";
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder().setUrl(url).setFullScreenMode(true).build();
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class,
                new Intent(app, CommonWebView.class).putExtra("_$$_navigation", conf)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // At its top the page is immersive: no title bar, an overlay and a close button over the page.
        page.onProgressUpdate(page.getWebView(), 100);
        assertEquals(View.GONE, page.getTitleBar().getVisibility());
        int immersive = page.rootLayout.getChildCount();

        // Scrolled down, the title bar comes back and the overlay and close button leave the page.
        page.getWebView().getWebview().scrollTo(0, 200);
        page.onProgressUpdate(page.getWebView(), 100);
        assertEquals(View.VISIBLE, page.getTitleBar().getVisibility());
        assertEquals(immersive - 2, page.rootLayout.getChildCount());
    }
}

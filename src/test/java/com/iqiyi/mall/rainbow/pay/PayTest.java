/*
 * Drives the pay path from the submit-order H5 page. It opens H5PageActivity on the submit URL
 * with an auth cookie set, fetches the page the web view last loaded from the local server, and
 * extracts the pay link. It hands that link to the page's WebViewClient, then reads the pay SDK's
 * log for the unpaid result of that order. tearDown settles the kept activity and clears the
 * cookie, so later tests start signed out.
 */
package com.iqiyi.mall.rainbow.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.mall.rainbow.net.RBWNetConfig;
import com.iqiyi.mall.rainbow.ui.activity.H5PageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import localserver.LocalServer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pay: the order submit page's pay link (target bizId 10004) hands the order to the pay SDK through
 * PayBootstrap; the pay stand-in answers it unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class PayTest {

    @Test
    public void submitPagePayLinkReachesThePaySdkUnpaid() throws Exception {
        LocalServer.ensureStarted();
        // The auth cookie set here is cleared again in tearDown.
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-pay");
        String url = RBWNetConfig.PRODUCT_SUBMIT_URL + "?items=5002-1:1&source=2&odtrk=&mallType=8";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5PageActivity.class).putExtra("param", url);
        H5PageActivity activity = TestWaits.kept(Robolectric.buildActivity(H5PageActivity.class, intent)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The page the web view loads, and the pay link on it.
        WebView webView = activity.findViewById(R.id.container_wv);
        String page;
        // The shadow web view only records the URL, so the test opens that URL itself to read the
        // HTML the local server serves.
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher pay = Pattern.compile("<a href=\"([^\"]*)\">支付").matcher(page);
        assertTrue(page, pay.find());
        // The href is HTML-escaped in the page, so &amp; is turned back into & before the client
        // sees the URL. A true return means the app took the link rather than letting the web view
        // load it.
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, pay.group(1).replace("&amp;", "&"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the app takes the pay link", handled);
        // The order id is read from the decoded link, so the log line below can be matched to this
        // very order.
        Matcher order = Pattern.compile("\"orderId\":\"([^\"]+)\"").matcher(URLDecoder.decode(pay.group(1), "UTF-8"));
        assertTrue(order.find());
        boolean unpaid = false;
        // The pay SDK's result is checked only through its log lines under the basepay tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("basepay")) {
            if (item.msg.equals("order " + order.group(1) + ": unpaid")) unpaid = true;
        }
        assertTrue("the page's order reached the pay SDK and stays unpaid", unpaid);
    }

    @After
    public void tearDown() throws Exception {
        TestWaits.settle();
        UserInfoGetter.getInstance().setUserAuthCookie("");
    }
}

/*
 * Robolectric test of web page load reporting. It turns the timing switch on, opens CommonWebView,
 * and calls the page's client with a start, a 500 main-frame error, a script timing report through
 * the qyJsCollector bridge, and a finish. After the activity is destroyed, it polls the pingbacks
 * recorded by the local PingbackHandler for one sent to /qos whose url begins with the page. It
 * then checks that pingback's fields.
 */
package app.webview.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.CustomWebViewClient;
import com.iqiyi.webcontainer.webview.JsBridge;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Map;

import localserver.PingbackHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/** A web page's load record (its timing and HTTP error) goes to the APM collector when the page closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class ApmPingbackTest {

    @Test
    public void closedPageReportsItsTimingAndErrorToTheCollector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        // The cloud switch turns page timing on.
        SharedPreferencesFactory.put(app, "WEBVIEW_TIMING", "1", "webview_sp");
        final String page = System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/h5/apm.html";
        ActivityController<CommonWebView> controller = Robolectric.buildActivity(CommonWebView.class,
                new Intent(app, CommonWebView.class).putExtra("_$$_navigation",
                        new CommonWebViewConfiguration.Builder().setUrl(page).build())).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CommonWebView activity = controller.get();
        WebView webView = activity.getWebView().getWebview();
        CustomWebViewClient client = activity.getWebView().getWebViewClient();
        // The URL is read back from the container, and the events below use it, so they match the
        // page as it actually loaded.
        final String loaded = activity.getWebView().getURL();

        // The page starts, its server answers 500, and its script reports the page's timing.
        client.onPageStarted(webView, loaded, null);
        // A hand-made request that reports itself as the main-frame GET for the loaded URL,
        // answered with status 500 and an empty body.
        client.onReceivedHttpError(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(loaded); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceResponse("text/html", "utf-8", 500, "Server Error", null, new ByteArrayInputStream(new byte[0])));
        // The page's script reaches the app through the interface registered as "qyJsCollector".
        // The timing JSON passed here must come back unchanged as jstm.
        JsBridge collector = (JsBridge) shadowOf(webView).getJavascriptInterface("qyJsCollector");
        collector.jstiming(loaded, "{\"navigationStart\":1,\"loadEventEnd\":230}");
        client.onPageFinished(webView, loaded);

        // The report is sent when the page closes, so the wait starts only after destroy.
        controller.pause().stop().destroy();
        TestWaits.waitFor(() -> find(page) != null);
        Map<String, String> pingback = find(page);
        assertNotNull(pingback);
        assertEquals("apmwebv", pingback.get("ct"));
        assertEquals("11", pingback.get("t"));
        assertEquals("500", pingback.get("httperr"));
        assertEquals("{\"navigationStart\":1,\"loadEventEnd\":230}", pingback.get("jstm"));
    }

    /**
     * Returns the first recorded pingback whose _path is /qos and whose url starts with the page,
     * or null when there is none. String.valueOf turns a missing url into "null" instead of
     * throwing.
     */
    private static Map<String, String> find(String page) {
        for (Map<String, String> p : PingbackHandler.received()) {
            if ("/qos".equals(p.get("_path")) && String.valueOf(p.get("url")).startsWith(page)) {
                return p;
            }
        }
        return null;
    }
}

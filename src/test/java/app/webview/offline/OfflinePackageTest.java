package app.webview.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.Networks;
import com.iqiyi.webcontainer.commonwebview.QYIndependentWebContainer;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.CustomWebViewClient;
import com.velreren.baselib.utils.app.AppVersionUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import localserver.LocalServer;
import localserver.WebHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.offline.SingleWebResMap;
import org.velreren.basecore.widget.commonwebview.util.CloudWebConfig;
import org.velreren.context.QyContext;
import org.velreren.webview.delegate.WebDependentDelegateImpl;

import webcontainer.lifecycle.WebContainerManager;

/** A page's offline package: listed by the server, downloaded and unzipped, then served in place of the network; the vendor JS SDK swapped for the app's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class OfflinePackageTest {

    @Test
    public void packageIsFetchedUnzippedAndServesThePageResources() throws Exception {
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        WebContainerManager.getInstance().setProvider(new WebDependentDelegateImpl());
        // The cloud switch for offline resources is on; the phone is on Wi-Fi.
        SharedPreferencesFactory.put(app, "SP_KEY_WEBVIEW_OPTIMIZE", 1, "webview_sp");
        // ... and so is the one that serves the vendor's JS SDK from the app (for every user: threshold 100).
        SharedPreferencesFactory.put(app, "_NC_WEB_LOAD_URL_LIST", "{\"v930\":[\"false\",\"1\",100,\"\"]}", "webview_sp");
        // The web config reads that switch once, at its first use: a page of an earlier test may have read it before.
        ReflectionHelpers.callInstanceMethod(CloudWebConfig.getInstance(app), "loadConfig");
        Networks.onWifi();
        String base = System.getProperty("rbw.server.url", "http://127.0.0.1:18080");
        String page = base + "/act/page.html";
        Map<String, String> files = new LinkedHashMap<>();
        files.put("fnmap.json", "{\"files\":{\"" + Uri.encode(base + "/act/page.js") + "\":{\"name\":\"page.js\"}}}");
        files.put("page.js", "offline();");
        WebHandler.PACKAGES.put(page, files);

        // As the ad's page preloader asks for it.
        new OfflineResManager(app, false).preloadRes(app, page + "?from=ad", 0);
        long end = System.currentTimeMillis() + 10_000;
        while (SingleWebResMap.getInstance().getResMap().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder().setUrl(page).build();
        QYIndependentWebContainer activity = Robolectric.buildActivity(QYIndependentWebContainer.class,
                new Intent(app, QYIndependentWebContainer.class).putExtra("_$$_navigation", conf)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CustomWebViewClient client = activity.getWebView().getWebViewClient();
        client.loadResourceMaps();

        WebResourceResponse js = client.shouldInterceptRequest(activity.getWebView().getWebview(), request(base + "/act/page.js"));
        assertNotNull(js);
        assertEquals("offline();", read(js.getData()));
        // What the package does not hold still comes from the network.
        assertNull(client.shouldInterceptRequest(activity.getWebView().getWebview(), request(base + "/act/other.js")));

        // The vendor's JS SDK comes from the app's assets (webview.js), carrying the app's version.
        WebResourceResponse sdk = client.shouldInterceptRequest(activity.getWebView().getWebview(),
                request("https://statics-web.vendor.example/common/jssdk/vendorJsBridge.js"));
        assertNotNull(sdk);
        String script = read(sdk.getData());
        assertTrue(script.contains("__$$$_native_call_"));
        assertTrue(script.contains("\"" + AppVersionUtils.getVersionName(app) + "\""));
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}

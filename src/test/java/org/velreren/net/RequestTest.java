/*
 * Starts the local server once with an echo route that returns the method, the name parameter and
 * the X-Original-Host header as JSON. Each test first sets up NetAdapter as the app does, then
 * sends through the Request builder to a URL whose host is not the local server. One test sends an
 * asynchronous POST and waits for its callback while idling the main looper. The other sends a
 * synchronous GET without retry to a path with no route, whose error carries the HTTP status.
 */
package org.velreren.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velreren.net.adapter.NetAdapter;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import java.util.concurrent.atomic.AtomicReference;

/** The request layer, set up as the app's bootstraps do, sends to the local server whatever host a URL names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTest {
    /**
     * Held so the echo route is added once, in startServer.
     */
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.ensureStarted();
        server.route("/net-test/echo", r -> {
            JSONObject out = new JSONObject();
            out.put("method", r.method);
            out.put("name", r.param("name"));
            // Header names are matched ignoring case, and only the first value of the matching
            // header is echoed.
            for (java.util.Map.Entry<String, java.util.List<String>> h : r.headers.entrySet()) {
                if ("X-Original-Host".equalsIgnoreCase(h.getKey())) out.put("host", h.getValue().get(0));
            }
            return out.toString();
        });
    }

    private static void initAsApp() {
        e.a.b.a.a.NetConfigBuilder config = new e.a.b.a.a.NetConfigBuilder();
        config.cacheDir(RuntimeEnvironment.getApplication().getCacheDir());
        config.primaryPoolSize(2, 4);
        // Only the first call in a JVM configures NetAdapter. Later calls leave that first config
        // in place, so the pool sizes set here take effect only if this class sets it up first.
        if (!NetAdapter.getInstance().isInitialized()) {
            NetAdapter.getInstance().setConfig(config.build());
            NetAdapter.getInstance().setStackFactory(new e.a.b.a.AppStackFactory());
            NetAdapter.getInstance().init(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void asyncPostReachesLocalServerAndCallsBackOnMainThread() throws Exception {
        initAsApp();
        AtomicReference<JSONObject> result = new AtomicReference<>();
        AtomicReference<HttpException> error = new AtomicReference<>();
        Request<JSONObject> request = new Request.Builder<JSONObject>()
                .url("https://iface.switch.example/net-test/echo")
                .method(Request.Method.POST)
                .addPostParam("name", "rainbow")
                .build(JSONObject.class);
        request.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                result.set(response);
            }

            @Override
            public void onErrorResponse(HttpException exception) {
                error.set(exception);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // The callback is posted to the main thread, which Robolectric runs only when its looper
        // is idled. The loop idles it every 20 ms for up to 10 seconds, stopping on a result or an
        // error.
        while (result.get() == null && error.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(error.get());
        assertNotNull(result.get());
        assertEquals("POST", result.get().getString("method"));
        assertEquals("rainbow", result.get().getString("name"));
        // The echoed host is the one the URL named, not the local server's.
        assertEquals("iface.switch.example", result.get().getString("host"));
    }

    @Test
    public void syncGetOfMissingApiGivesErrorWithStatus() {
        initAsApp();
        NetworkResponse<String> response = new Request.Builder<String>()
                .url("http://msg.video.example/net-test/none?x=1")
                .setRetry(false)
                .build(String.class)
                .execute();
        assertNotNull(response.error);
        // The error keeps the server's response, so its 404 status can be read from it.
        assertEquals(404, response.error.getNetworkResponse().statusCode);
    }
}

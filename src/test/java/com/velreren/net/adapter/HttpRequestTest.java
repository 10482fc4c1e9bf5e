/*
 * Drives HttpRequest through the NetAdapter singleton against an in-process LocalServer. A GET
 * with one parameter must have its echoed answer reach onResponse, and a request whose route
 * throws must reach onErrorResponse. Each callback stores its result in an AtomicReference. await
 * polls those references while running the Robolectric main looper, so callbacks posted to the
 * main thread get delivered. The adapter is configured and initialised at most once per process.
 */
package com.velreren.net.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The adapter's requests, as the pingback cloud switch and the IPv6 config send them: parameters arrive, a server error reaches the error callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest {
    /**
     * Polls for up to 10 seconds and returns as soon as any reference is non-null. Each round runs
     * pending main-looper tasks, then sleeps 20 ms. On timeout it returns quietly and leaves the
     * caller's assertions to fail.
     */
    private static void await(AtomicReference<?>... refs) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (AtomicReference<?> r : refs) if (r.get() != null) return;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static <T> void send(HttpRequest<T> request, AtomicReference<T> ok, AtomicReference<Exception> failed)
            throws InterruptedException {
        // Whichever callback fires fills its own reference, so afterwards exactly one of ok and
        // failed is expected to be set.
        request.sendRequest(new IHttpCallback<T>() {
            @Override
            public void onResponse(T response) {
                ok.set(response);
            }

            @Override
            public void onErrorResponse(Exception exception) {
                failed.set(exception);
            }
        });
        await(ok, failed);
    }

    @Test
    public void getWithParamsAndServerError() throws Exception {
        LocalServer server = LocalServer.ensureStarted();
        // The echo route answers with the request method and the content parameter, so
        // "GET:pingback_ctrl" proves that both reached the server.
        server.route("/adapter-test/echo", r -> r.method + ":" + r.param("content"));
        server.route("/adapter-test/broken", r -> {
            throw new IllegalStateException("broken");
        });
        Application app = RuntimeEnvironment.getApplication();
        e.a.b.a.a.NetConfigBuilder config = new e.a.b.a.a.NetConfigBuilder();
        config.cacheDir(app.getCacheDir());
        // NetAdapter is a shared singleton: setConfig and setStackFactory must precede init, and
        // the guard keeps a later test in the same process from initialising it again.
        if (!NetAdapter.getInstance().isInitialized()) {
            NetAdapter.getInstance().setConfig(config.build());
            NetAdapter.getInstance().setStackFactory(new e.a.b.a.AppStackFactory());
            NetAdapter.getInstance().init(app);
        }

        AtomicReference<String> ok = new AtomicReference<>();
        AtomicReference<Exception> failed = new AtomicReference<>();
        // Retry is turned off so that the failing request below reports its error once instead of
        // being sent again.
        send(new HttpRequest.Builder<String>().method(HttpRequest.Method.GET)
                .url("https://iface.switch.example/adapter-test/echo").addParam("content", "pingback_ctrl")
                .retryOnFail(false).responseType(String.class).build(), ok, failed);
        assertNull(failed.get());
        assertEquals("GET:pingback_ctrl", ok.get());

        // ok is cleared so the second request's outcome is not mixed up with the first. failed is
        // still null here, as the earlier assertion showed.
        ok.set(null);
        send(new HttpRequest.Builder<String>().url("http://api.example/adapter-test/broken")
                .retryOnFail(false).responseType(String.class).build(), ok, failed);
        // The route's thrown exception becomes a server error, which the adapter turns into
        // onErrorResponse and never onResponse.
        assertNull(ok.get());
        assertNotNull(failed.get());
    }
}

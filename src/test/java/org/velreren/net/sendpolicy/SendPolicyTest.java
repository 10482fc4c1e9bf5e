/*
 * Routes a slow endpoint on the local server that sleeps 650 ms on the first hit after the counter
 * is reset and answers at once after that. A helper sends a synchronous GET with 500 ms connect,
 * read and write timeouts and a given maxRetry. With one extra policy the first try times out, a
 * second request reaches the server and its body is returned. With none, the response carries an
 * error caused by a socket timeout.
 */
package org.velreren.net.sendpolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velreren.net.adapter.NetAdapter;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.net.NetworkResponse;
import org.velreren.net.Request;

import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/** A read timeout moves the request to the next send policy, which waits longer; with no policy left it fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendPolicyTest {
    /**
     * Shared by the route and both tests. Each test sets it to 0 before sending, so only its own
     * first request is slow.
     */
    private static final AtomicInteger hits = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.ensureStarted().route("/net-test/slow", r -> {
            // The first hit of each test answers only after the first policy's read timeout.
            if (hits.incrementAndGet() == 1) Thread.sleep(650);
            return "{\"ok\":1}";
        });
    }

    private static void initAsApp() {
        e.a.b.a.a.NetConfigBuilder config = new e.a.b.a.a.NetConfigBuilder();
        config.cacheDir(RuntimeEnvironment.getApplication().getCacheDir());
        config.primaryPoolSize(2, 4);
        if (!NetAdapter.getInstance().isInitialized()) {
            NetAdapter.getInstance().setConfig(config.build());
            NetAdapter.getInstance().setStackFactory(new e.a.b.a.AppStackFactory());
            NetAdapter.getInstance().init(RuntimeEnvironment.getApplication());
        }
    }

    /**
     * extraPolicies becomes maxRetry: with 1 the request can move on once after a timeout, with 0
     * it has no policy to move to.
     */
    private static NetworkResponse<String> slow(int extraPolicies) {
        return new Request.Builder<String>()
                .url("http://iface.switch.example/net-test/slow")
                .connectTimeout(500).readTimeout(500).writeTimeout(500)
                .maxRetry(extraPolicies)
                .build(String.class)
                .execute();
    }

    @Test
    public void timeoutFallsToTheLongerTimeoutPolicy() {
        initAsApp();
        hits.set(0);
        NetworkResponse<String> response = slow(1);
        assertNull(response.error);
        assertEquals("{\"ok\":1}", response.result);
        // The default policy timed out after 500 ms, the change-timeout policy asked again.
        assertEquals(2, hits.get());
    }

    @Test
    public void timeoutWithNoPolicyLeftIsAnError() {
        initAsApp();
        hits.set(0);
        NetworkResponse<String> response = slow(0);
        assertNotNull(response.error);
        // The cause is checked rather than the error's own type, because the timeout comes wrapped
        // inside the response error.
        assertTrue(response.error.getCause() instanceof SocketTimeoutException);
    }
}

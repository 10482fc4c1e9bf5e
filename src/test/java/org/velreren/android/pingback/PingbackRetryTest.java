/*
 * Sets up the pingback SDK and a local route that throws while a flag marks the collector down. It
 * removes the active network and sends an instant pingback with retry enabled. A listener counts
 * down a latch on the first failed send, after which nothing must have arrived. The test then
 * clears the flag, restores the saved network info, hands a connectivity intent straight to the
 * SDK's receiver, and polls until the route records the rseat parameter.
 */
package org.velreren.android.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.pingback.context.BasePingbackContext;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** A guaranteed pingback that fails while the device is offline goes again when the network comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PingbackRetryTest {
    @Test
    public void failedOfflineIsSentAgainOnReconnect() throws Exception {
        LocalServer server = LocalServer.ensureStarted();
        AtomicBoolean collectorDown = new AtomicBoolean(true);
        AtomicReference<String> arrived = new AtomicReference<>();
        server.route("/pbtest/guaranteed", r -> {
            // While the flag is set the handler throws before recording, so arrived stays null
            // until after the reconnect.
            if (collectorDown.get()) throw new IllegalStateException("collector down");
            arrived.set(r.param("rseat"));
            return "";
        });
        Context context = RuntimeEnvironment.getApplication();
        PingbackManager manager = new PingbackInitializer(context, context.getPackageName(), new BasePingbackContext() {
            @Override
            public String getQiyiId() {
                return "qyid-1";
            }
        }).setDebugEnabled(false).setSendEnabled(true).setCloudControlEnabled(false).initAndGet();
        DefaultPingback.setDefaultBizKey(context.getPackageName());
        // The latch lets the test wait for the failed attempt itself instead of sleeping a fixed
        // time.
        CountDownLatch failed = new CountDownLatch(1);
        manager.setListener((pingback, success) -> {
            if (!success) failed.countDown();
        });

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the same value can be put back after the offline
        // send.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // enableRetry is what the test relies on for the resend after reconnect, and rseat kept-1
        // is the value the route must record.
        Pingback.instantPingback().initUrl(System.getProperty("rbw.server.url") + "/pbtest/guaranteed")
                .addParam("rseat", "kept-1").enableRetry().send();
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertNull(arrived.get());

        // The network comes back: the SDK's connectivity receiver is told.
        collectorDown.set(false);
        shadowOf(cm).setActiveNetworkInfo(online);
        // The receiver is called directly with a CONNECTIVITY_ACTION intent rather than through a
        // sent broadcast.
        new PingbackNetworkChangeReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Polls every 20 ms for up to 10 seconds; if time runs out, arrived is still null and the
        // final assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (arrived.get() == null && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals("kept-1", arrived.get());
    }
}

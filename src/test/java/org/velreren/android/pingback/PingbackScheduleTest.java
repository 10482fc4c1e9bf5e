/*
 * Initialises the pingback SDK and sends a pingback delayed by 60 seconds to a local route that
 * records its rseat. After half a second nothing must have arrived. It then builds an activity and
 * calls the SDK's lifecycle callbacks on it directly, started then stopped. It polls for up to 10
 * seconds until the route has the value.
 */
package org.velreren.android.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.pingback.context.BasePingbackContext;
import org.velreren.android.pingback.internal.PingbackLifecycleCallbacks;

import java.util.concurrent.atomic.AtomicReference;

/** A delayed pingback waits for its time, and goes at once when the app's last page stops. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PingbackScheduleTest {
    @Test
    public void delayedWaitsThenGoesWhenAppGoesToBackground() throws Exception {
        LocalServer server = LocalServer.ensureStarted();
        AtomicReference<String> arrived = new AtomicReference<>();
        server.route("/pbtest/delayed", r -> {
            arrived.set(r.param("rseat"));
            return "";
        });
        Context context = RuntimeEnvironment.getApplication();
        new PingbackInitializer(context, context.getPackageName(), new BasePingbackContext() {
            @Override
            public String getQiyiId() {
                return "qyid-1";
            }
        }).setDebugEnabled(false).setSendEnabled(true).setCloudControlEnabled(false).initAndGet();
        DefaultPingback.setDefaultBizKey(context.getPackageName());

        // 60000 ms is far beyond every wait in this test, so arrival can only come from the stop
        // event, not from the timer.
        Pingback.delayPingback(60000).initUrl(System.getProperty("rbw.server.url") + "/pbtest/delayed")
                .addParam("rseat", "later-1").send();
        // Half a second gives an early, unwanted send time to show up before the null check.
        Thread.sleep(500);
        assertNull(arrived.get());

        // The app's only page stops: the SDK's lifecycle callbacks send what waits.
        Activity page = Robolectric.buildActivity(Activity.class).get();
        PingbackLifecycleCallbacks callbacks = new PingbackLifecycleCallbacks();
        // The start is reported before the stop, so the stop follows an open page as in a real
        // activity's life.
        callbacks.onActivityStarted(page);
        callbacks.onActivityStopped(page);
        long end = System.currentTimeMillis() + 10000;
        while (arrived.get() == null && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals("later-1", arrived.get());
    }
}

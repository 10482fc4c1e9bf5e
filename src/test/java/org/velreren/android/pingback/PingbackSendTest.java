/*
 * Starts the local server once for the class and initialises the pingback SDK with a fixed id and
 * cloud control off. It makes an act pingback through the factory with type, page, block and seat,
 * and sends it. The test then searches the requests the pingback handler has received for the one
 * with seat-1 and checks its path and fields.
 */
package org.velreren.android.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import localserver.LocalServer;
import localserver.PingbackHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.pingback.cloud.PingbackFactory;
import org.velreren.android.pingback.context.BasePingbackContext;

import java.util.Map;

/** A pingback made by the SDK's factory, after the app's kind of set-up, reaches the collector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PingbackSendTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.ensureStarted();
    }

    /**
     * Scans every received request on each pass, every 20 ms for up to 10 seconds, and returns the
     * first whose rseat matches. On timeout it returns null, which the caller's assertNotNull
     * turns into a failure.
     */
    private static Map<String, String> awaitPingback(String rseat) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Map<String, String> p : PingbackHandler.received()) {
                if (rseat.equals(p.get("rseat"))) {
                    return p;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void actPingbackReachesCollectorWithPosition() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        PingbackInitializer initializer = new PingbackInitializer(context, context.getPackageName(),
                new BasePingbackContext() {
                    @Override
                    public String getQiyiId() {
                        return "qyid-1";
                    }
                });
        initializer.setDebugEnabled(false).setSendEnabled(true).setCloudControlEnabled(false);
        initializer.initAndGet();
        DefaultPingback.setDefaultBizKey(context.getPackageName());

        // seat-1 is the value awaitPingback matches on, so it must differ from seats that other
        // tests send to the same handler.
        PingbackFactory.createActPingbackWithPosition("20", "fourtry_sz", "fourtry_sz_xg", "seat-1", null).send();

        Map<String, String> received = awaitPingback("seat-1");
        assertNotNull(received);
        // The path carries the SDK version, so the expected value is built from PingbackSdk rather
        // than written out.
        assertEquals("/" + PingbackSdk.getSdkVersion() + "/act", received.get("_path"));
        assertEquals("20", received.get("t"));
        assertEquals("fourtry_sz", received.get("rpage"));
        assertEquals("fourtry_sz_xg", received.get("block"));
    }
}

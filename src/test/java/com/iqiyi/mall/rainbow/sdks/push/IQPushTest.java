/*
 * Checks that IQPush.startPush, once QyContext has the app context, registers the vendor token
 * with the local push handler under this device's id and starts the IM push service. Each test
 * starts the local server first, then polls while running the main looper until the result shows
 * up.
 */
package com.iqiyi.mall.rainbow.sdks.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.iqiyi.impushservice.core.PushServiceLauncher;
import com.iqiyi.mall.rainbow.TestWaits;
import com.vivo.push.PushClient;

import localserver.LocalServer;
import localserver.PushHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import java.util.Map;

/** Starting push registers this device's vendor token with the push service and starts the IM push service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IQPushTest {

    @Test
    public void startPushRegistersVendorToken() throws Exception {
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        // PushHandler stores the registration under this device id, so the id is read before
        // startPush is called.
        String device = QyContext.getQiyiId(app);

        IQPush.startPush(app);
        Map<String, String> registered = null;
        // Polls up to 200 times at 20 ms, about four seconds, idling the main looper each round so
        // that posted work runs.
        for (int i = 0; i < 200 && registered == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            registered = PushHandler.TOKENS.get(device);
        }
        assertNotNull("no token registered for " + device, registered);
        // The stored token must equal the vendor client's own reg id and carry the enabled value
        // 1.
        assertEquals(PushClient.getInstance(app).getRegId(), registered.get("token"));
        assertEquals("1", registered.get("enabled"));
    }

    @Test
    public void startPushStartsImPushService() throws Exception {
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);

        IQPush.startPush(app);
        TestWaits.waitFor(PushServiceLauncher::isStarted);
        assertTrue("the IM push service receiver did not start the service", PushServiceLauncher.isStarted());
    }
}

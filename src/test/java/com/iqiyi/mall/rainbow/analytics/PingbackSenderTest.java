/*
 * Checks that analytics events sent through PingbackSender reach the local collector. The test
 * starts the local server, initialises the bootstrap, sends a click, a show and a platform event,
 * and then polls the handler's received parameter maps for each one by its fields.
 */
package com.iqiyi.mall.rainbow.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import localserver.LocalServer;
import localserver.PingbackHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.function.Predicate;

/** The app's own analytics, set up by PingbackBootstrap as the app starts it, reach the collector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PingbackSenderTest {
    /**
     * Polls every 20 ms for up to ten seconds, scanning all received pingbacks each round, and
     * returns the first one whose parameters match. It returns null on timeout, so the caller's
     * assertNotNull fails instead of hanging.
     */
    private static Map<String, String> await(Predicate<Map<String, String>> match) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Map<String, String> p : PingbackHandler.received()) {
                if (match.test(p)) return p;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void clickShowAndPlatformPingbacksArrive() throws Exception {
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        PingbackBootstrap.init(app);

        // The click is found by its rseat, and its rpage shows which value settingsPage is sent
        // as.
        PingbackSender.sendClickEvent(PingbackSender.settingsPage, "sz_block", "sz_logout");
        Map<String, String> click = await(p -> "sz_logout".equals(p.get("rseat")));
        assertNotNull(click);
        assertEquals("fourtry_sz", click.get("rpage"));
        assertEquals("sz_block", click.get("block"));

        PingbackSender.sendShowEvent(PingbackSender.mePage, "wd_block");
        Map<String, String> show = await(p -> "wd_block".equals(p.get("block")) && "fourtry_wd".equals(p.get("rpage")));
        assertNotNull(show);

        PingbackSender.sendPlatformPage();
        assertNotNull(await(p -> "android".equals(p.get("platform"))));
    }
}

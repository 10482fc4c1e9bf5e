package com.velreren.zt.live.room.liveroom.webplugin;

import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;

import localserver.LiveHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A room with a web plugin shows the plugin's page over the chat tab; the page's bridge reaches the room (login). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebPluginTest {

    @Before
    public void setUp() throws Exception {
        LiveRoomScreen.setUp();
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    /** The web view showing this address, shown or not, or null. */
    private static WebView page(View root, String url) {
        if (root instanceof WebView && url.equals(shadowOf((WebView) root).getLastLoadedUrl())) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = page(((ViewGroup) root).getChildAt(i), url);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void thePluginPageShowsAndItsBridgeAsksForLogin() throws Exception {
        LiveHandler.setPlugin("520");
        RainbowLiveRoomActivity room = LiveRoomScreen.open("520").get();
        String url = System.getProperty("rbw.server.url") + "/live/plugin/520";
        waitFor(() -> page(room.getWindow().getDecorView(), url) != null);
        WebView plugin = page(room.getWindow().getDecorView(), url);
        assertNotNull(plugin);

        Object bridge = shadowOf(plugin).getJavascriptInterface("QYLNative");
        java.lang.reflect.Method call = bridge.getClass().getMethod("invoke", int.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, 10000, "cb-login", "{}");
        waitFor(() -> LiveRoomScreen.loginRequests > 0);
        assertEquals(1, LiveRoomScreen.loginRequests);
        assertTrue(plugin.isShown());
    }
}

package com.velreren.zt.live.room.liveroom.webplugin;

import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;
import com.velreren.live.qylwebview.QyWebViewProvider;
import com.velreren.liveshow.webplugin.view.WebPluginView;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;

import localserver.LiveHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A room with a web plugin shows the plugin's page in the chat tab's widget column; the page's bridge
 * reaches the room (login, the chat lines it asks for, turning to a tab).
 */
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

    /** What the page's script does: QYLNative.invoke(id, callbackId, params). */
    private static void invoke(WebView page, int id, String callbackId, String params) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("QYLNative");
        java.lang.reflect.Method call = bridge.getClass().getMethod("invoke", int.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, id, callbackId, params);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void thePluginPageShowsInTheChatColumnAndItsBridgeReachesTheRoom() throws Exception {
        LiveHandler.setPlugin("520");
        RainbowLiveRoomActivity room = LiveRoomScreen.open("520").get();
        String url = System.getProperty("rbw.server.url") + "/live/plugin/520";
        waitFor(() -> page(room.getWindow().getDecorView(), url) != null);
        WebView plugin = page(room.getWindow().getDecorView(), url);
        assertNotNull(plugin);
        assertTrue(plugin.isShown());
        // a button of the chat tab's widget column, placed by its weight
        float density = room.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(44 * density), plugin.getLayoutParams().width);
        assertEquals(100, plugin.getTag(com.velreren.liveshow.webplugin.R.id.tag_webview_weight));

        // the room's bridge: login goes to the app
        invoke(plugin, 10000, "cb-login", "{}");
        waitFor(() -> LiveRoomScreen.loginRequests > 0);
        assertEquals(1, LiveRoomScreen.loginRequests);

        // the page asks for chat lines; one arrives and is handed to the page
        invoke(plugin, 31102, "cb-types", "{\"msg_types\":[\"51\"]}");
        LiveHandler.postChat("520", 70520L, "viewer", "hello plugin");
        waitFor(() -> String.valueOf(shadowOf(plugin).getLastLoadedUrl()).contains("hello plugin"));
        String script = shadowOf(plugin).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:QYLiveWeb(") && script.contains("\"web_code\":\"10001\""));

        // the page asks for the rank tab: the room turns to it
        invoke(plugin, 31103, "cb-tab", "{\"tab_type\":\"LIVE_EPISODE_TAB_TYPE_TOP_LIST\"}");
        assertEquals(2, ((ViewPager) room.findViewById(R.id.tab_view_pager)).getCurrentItem());
    }

    @Test
    public void inLandscapeThePluginMovesToTheSideColumn() throws Exception {
        LiveHandler.setPlugin("521");
        RainbowLiveRoomActivity room = LiveRoomScreen.open("521").get();
        String url = System.getProperty("rbw.server.url") + "/live/plugin/521";
        waitFor(() -> page(room.getWindow().getDecorView(), url) != null);
        WebView inTab = page(room.getWindow().getDecorView(), url);

        ((LiveVideoView) room.findViewById(R.id.live_player)).switchScreenMode(ScreenMode.LANDSCAPE);
        waitFor(() -> page(room.getWindow().getDecorView(), url) != inTab);
        WebView aside = page(room.getWindow().getDecorView(), url);
        assertNotNull(aside);
        assertTrue(aside.isShown());
        // the landscape column's buttons are 0.9 of the tab's
        float density = room.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(39.6f * density), aside.getLayoutParams().width);
        assertNull(inTab.getParent());
    }

    @Test
    public void aPageLoadedAfterSigningInGetsTheNewAccountsCookie() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WebPluginView web = new WebPluginView(activity, new QyWebViewProvider().createWebViewHolder(activity));
        web.setCookieParams("before", null, "u1", "dev");
        web.load("https://live.site-one.example/first");
        // The viewer signs in; the room hands the new cookie to its plugin pages, then one loads.
        web.setCookieParams("after", null, "u2", "dev");
        web.load("https://live.site-one.example/second");
        String cookies = CookieManager.getInstance().getCookie(".site-one.example");
        assertTrue(cookies, cookies.contains("authcookie=after"));
        web.destroy();
        activity.finish();
    }
}

/*
 * Tests the content ad through a real player view. Each test stores slot JSON for VIDEO on the
 * local server, starts the player with start(), which waits for the content ad container, and then
 * plays the creative page's part through the JS bridge with pageSays. Checks cover container
 * visibility, the page's WebView shadow, the engine's event log and started activities. setUp
 * gives every test a fresh activity, and tearDown clears the video's slots.
 */
package com.iqiyi.video.adview.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.rainbow.ui.player.PlayerParams;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerViewBuilder;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.roll.RollAdTest;
import com.iqiyi.webcontainer.webview.JsApiRegistry;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;

import org.json.JSONObject;
import localserver.CupidHandler;
import localserver.LocalServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.teldetix.video.adapter.sdk.PlayerPluginCenterAdapter;
import org.teldetix.video.adapter.sdk.SdkAdapterInitor;

import java.time.Duration;

/**
 * A content ad the ad engine hands out during a video loads its H5 creative over the player,
 * shows once the page says it has loaded, and goes away when the page closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RollAdTest.App.class)
public class ContentAdTest {
    /**
     * Local-server addresses: VIDEO keys the stored slots and is played, and CREATIVE is the page
     * the content ad must load.
     */
    private static final String VIDEO = "http://127.0.0.1:18080/video/content.mp4";
    private static final String CREATIVE = "http://127.0.0.1:18080/ad/content.html";

    /**
     * Replaced in setUp for each test; start(), pageSays and the started-activity check use it.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RollAdTest.onWifiWith(activity, VIDEO, 60_000);
    }

    @After
    public void tearDown() {
        // Calls putSlots with only the video so this test's ad is not served to a later test.
        CupidHandler.putSlots(VIDEO);
    }

    @Test
    public void contentAdShowsWhenItsPageHasLoadedAndGoesWhenThePageClosesIt() throws Exception {
        // Ad 21 has no duration, so only the page's ad_close message ends it.
        CupidHandler.putSlots(VIDEO, "{\"slotType\":4,\"ads\":[{\"adId\":21,\"halfOverlaySwitch\":1,"
                + "\"creativeObject\":{\"url\":\"" + CREATIVE + "\"}}]}");
        RBWPlayerView view = start();

        ViewGroup container = view.findViewById(R.id.player_module_content_ad_container);
        assertNotNull(container);
        WebContainerView page = (WebContainerView) container.getChildAt(0);
        assertEquals(CREATIVE, shadowOf(page.getWebview()).getLastLoadedUrl());
        // The page has loaded CREATIVE, yet the container stays GONE until ad_load_success, while
        // the film plays on.
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(view.isPlaying());

        pageSays("{\"ad_action\":\"ad_load_success\"}");
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(hasEvent(21, AdEvent.AD_EVENT_START));

        // An ad_close with the reason timeout hides the container and logs AD_EVENT_COMPLETE.
        pageSays("{\"ad_action\":\"ad_close\",\"ad_close_reason\":\"timeout\"}");
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(hasEvent(21, AdEvent.AD_EVENT_COMPLETE));
    }

    @Test
    public void downloadClickWithoutTheWebViewFlagHandsTheLinkToTheAbsentClientApp() throws Exception {
        // As the app starts the module bus and the player's plugin-center adapter.
        org.velreren.video.module.ModuleRegistrar.registerModules(activity.getApplication(), activity.getPackageName());
        // The modules and the plugin adapter are set up before the slots and the player, so they
        // are in place when the click is handled.
        SdkAdapterInitor.initPlugin(new PlayerPluginCenterAdapter());
        // Ad 22 has clickThroughType 3, an apk link and an app and package name, so the jump is
        // handled as a download.
        CupidHandler.putSlots(VIDEO, "{\"slotType\":4,\"ads\":[{\"adId\":22,\"halfOverlaySwitch\":1,\"clickThroughType\":3,"
                + "\"clickThroughUrl\":\"http://127.0.0.1:18080/ad/game.apk\",\"creativeObject\":{\"url\":\"" + CREATIVE + "\","
                + "\"appName\":\"Game\",\"packageName\":\"com.example.game\"}}]}");
        RBWPlayerView view = start();
        pageSays("{\"ad_action\":\"ad_load_success\"}");
        // Sends load success, then the end of the start animation, then the jump, in that order.
        pageSays("{\"ad_action\":\"ad_start_animate_finish\"}");

        pageSays("{\"ad_action\":\"ad_jump\",\"ad_jump_action\":\"0\"}");

        assertTrue(hasEvent(22, AdEvent.AD_EVENT_CLICK));
        // Nothing was started through the application, since neither the plugin nor the client app
        // exists here.
        assertNull("no app store or page opens without the plugin and the client app",
                shadowOf(activity.getApplication()).getNextStartedActivity());
        // The click leaves the ad showing and the film playing.
        assertEquals(View.VISIBLE, view.findViewById(R.id.player_module_content_ad_container).getVisibility());
        assertTrue(view.isPlaying());
    }

    /** The creative's page calls the app through its JS bridge. */
    private void pageSays(String json) throws Exception {
        // Calls the handler registered under the bridge name with the parsed JSON and null for the
        // other arguments, then advances the looper 50 ms so the work it posts runs.
        JsApiRegistry.getInstance().get("JSBRIDGE_AD_INTERACT").handle(activity, null, new JSONObject(json), null);
        idle(50);
    }

    /**
     * Builds and attaches the player, plays VIDEO, waits up to 5 s for the content ad container,
     * then advances the looper 300 ms.
     */
    private RBWPlayerView start() throws InterruptedException {
        RBWPlayerView view = RBWPlayerViewBuilder.Builder(activity).build();
        activity.setContentView(view);
        PlayerParams params = new PlayerParams();
        params.setPlayAddr(VIDEO);
        view.setPlayParams(params);
        view.start();
        awaitAdView(view, R.id.player_module_content_ad_container);
        idle(300);
        return view;
    }

    /**
     * Each entry holds the ad id at index 0 and the event value at index 1. The log spans the
     * whole run, so ad ids must differ between tests.
     */
    private static boolean hasEvent(int adId, AdEvent event) {
        for (int[] e : Cupid.getAdEvents()) {
            if (e[0] == adId && e[1] == event.value()) {
                return true;
            }
        }
        return false;
    }

    /** The ad engine fetches the video's slots from the server on its own thread: waits until the ad view is there. */
    private static void awaitAdView(View root, int id) throws InterruptedException {
        // Polls for at most 5 s, running main-looper tasks and sleeping 10 ms of real time on each
        // pass so the engine's thread can progress. The assertion fails if the container never
        // appears.
        long end = System.currentTimeMillis() + 5000;
        while (root.findViewById(id) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no ad view", root.findViewById(id));
    }

    private static void idle(long millis) {
        // Moves the paused main-looper clock forward and runs the tasks due in that span, with no
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

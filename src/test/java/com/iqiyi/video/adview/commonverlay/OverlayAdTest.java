/*
 * Tests the common overlay ad through a real player view. Each player test stores slot JSON for
 * VIDEO with CupidHandler on the local server, then builds and starts the player with play(),
 * which waits until the overlay root exists. It plays the creative page's part by calling the JS
 * bridge handler through pageSays, then checks view visibility, the WebView shadow and the
 * engine's event log. setUp gives every test a fresh activity and the local server, and tearDown
 * clears the video's slots. The last three tests call BackgroundDrawer, AdBlockParser and AdClient
 * directly, without a player.
 */
package com.iqiyi.video.adview.commonverlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.rainbow.ui.player.PlayerParams;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerViewBuilder;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.activity.EasterEggGifActivity;
import com.iqiyi.video.adview.commonverlay.adblock.AdBlockList;
import com.iqiyi.video.adview.commonverlay.adblock.AdBlockParser;
import com.iqiyi.video.adview.commonverlay.adblock.uiinfo.UiInfo;
import com.iqiyi.video.adview.commonverlay.client.AdClient;
import com.iqiyi.video.adview.commonverlay.style.BackgroundDrawer;
import com.iqiyi.video.adview.roll.RollAdTest;
import com.iqiyi.webcontainer.webview.JsApiRegistry;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;

import localserver.CupidHandler;
import localserver.LocalServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/**
 * An overlay ad the ad engine hands out for a video loads its H5 creative over the playing film,
 * shows once the page says it has loaded, and goes from its close button; a twist overlay opens its
 * easter egg when the viewer turns the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RollAdTest.App.class)
public class OverlayAdTest {
    /**
     * Local-server addresses. VIDEO is both the key the slots are stored under and the address the
     * player plays; CREATIVE is the H5 page the overlay must load.
     */
    private static final String VIDEO = "http://127.0.0.1:18080/video/overlay.mp4";
    private static final String CREATIVE = "http://127.0.0.1:18080/ad/overlay.html";

    /**
     * Replaced in setUp for each test; play(), pageSays, the sensor lookup and the
     * started-activity checks all go through it.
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
        // Calls putSlots with the video alone and no slot JSON, so an ad from one test is not
        // served to the next one.
        CupidHandler.putSlots(VIDEO);
    }

    @Test
    public void overlayShowsWhenItsPageHasLoadedAndGoesFromItsCloseButton() throws Exception {
        // Ad 41's duration of 15000 ms is far longer than the few hundred milliseconds this test
        // advances the looper, so only the close button can end it here. showCloseButton is what
        // the later check on the close button's visibility relies on.
        CupidHandler.putSlots(VIDEO, "{\"slotType\":3,\"ads\":[{\"adId\":41,\"duration\":15000,\"halfOverlaySwitch\":1,"
                + "\"creativeObject\":{\"renderType\":3,\"url\":\"" + CREATIVE + "\",\"resourceUrl\":\"" + CREATIVE + "\",\"showCloseButton\":true,"
                + "\"showBadge\":true,\"widthScale\":0.3,\"heightScale\":0.3}}]}");
        RBWPlayerView view = play();

        View root = view.findViewById(R.id.common_overlay_root);
        ViewGroup layout = view.findViewById(R.id.common_overlay_layout);
        WebContainerView page = (WebContainerView) layout.getChildAt(0);
        // The page has already loaded CREATIVE while the root is still GONE: the overlay stays
        // hidden until the page reports ad_load_success.
        assertEquals(CREATIVE, shadowOf(page.getWebview()).getLastLoadedUrl());
        assertEquals(View.GONE, root.getVisibility());
        assertTrue(view.isPlaying());

        // The bridge message shows the root and logs AD_EVENT_START, and no close is logged yet.
        pageSays("{\"ad_action\":\"ad_load_success\"}");
        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.left_top_common_overlay_close_btn_layout).getVisibility());
        assertTrue(hasEvent(41, AdEvent.AD_EVENT_START));
        assertFalse(hasEvent(41, AdEvent.AD_EVENT_CLOSE));

        view.findViewById(R.id.left_top_common_overlay_close_btn_layout).performClick();
        // Advances the main looper 100 ms so the work the click sets off runs before the views are
        // looked up.
        idle(100);
        // findViewById returns null once the overlay's views have left the player's tree.
        assertNull("the overlay is gone", view.findViewById(R.id.common_overlay_root));
        assertTrue(hasEvent(41, AdEvent.AD_EVENT_CLOSE));
        // Closing the overlay leaves the film playing.
        assertTrue(view.isPlaying());
    }

    @Test
    public void overlayWhoseTimeIsUpAsksItsPageToCloseAndGoesWhenThePageHasClosed() throws Exception {
        // A 3000 ms duration, so the idle(3000) below reaches the end of the ad's time.
        CupidHandler.putSlots(VIDEO, "{\"slotType\":3,\"ads\":[{\"adId\":43,\"duration\":3000,\"halfOverlaySwitch\":1,"
                + "\"creativeObject\":{\"renderType\":3,\"url\":\"" + CREATIVE + "\",\"resourceUrl\":\"" + CREATIVE + "\"}}]}");
        RBWPlayerView view = play();
        WebContainerView page = (WebContainerView) ((ViewGroup) view.findViewById(R.id.common_overlay_layout)).getChildAt(0);
        pageSays("{\"ad_action\":\"ad_load_success\"}");

        // When the time is up, the overlay does not remove itself. It loads a javascript: URL into
        // its page asking it to close, which the shadow records as the last loaded URL.
        idle(3000);
        assertEquals("the page is asked to close", "javascript:NOTIFY_AD_CREATIVE({action: 'ad_close'})",
                shadowOf(page.getWebview()).getLastLoadedUrl());
        assertNotNull("the overlay waits for its page", view.findViewById(R.id.common_overlay_root));

        // Only the page's own ad_close reply removes the overlay.
        pageSays("{\"ad_action\":\"ad_close\"}");
        assertNull("the overlay is gone", view.findViewById(R.id.common_overlay_root));
        // An overlay that its page closes after the time is up logs no AD_EVENT_CLOSE, unlike a
        // close from the button in the first test.
        assertFalse(hasEvent(43, AdEvent.AD_EVENT_CLOSE));
        assertTrue(view.isPlaying());
    }

    @Test
    public void overlayThatGoesPausesItsPage() throws Exception {
        CupidHandler.putSlots(VIDEO, "{\"slotType\":3,\"ads\":[{\"adId\":44,\"duration\":15000,\"halfOverlaySwitch\":1,"
                + "\"creativeObject\":{\"renderType\":3,\"url\":\"" + CREATIVE + "\",\"resourceUrl\":\"" + CREATIVE + "\"}}]}");
        RBWPlayerView view = play();
        WebContainerView page = (WebContainerView) ((ViewGroup) view.findViewById(R.id.common_overlay_layout)).getChildAt(0);
        // Keeps the WebView before the close, since once the overlay leaves the tree it can no
        // longer be reached through the layout.
        WebView core = page.getWebview();
        pageSays("{\"ad_action\":\"ad_load_success\"}");
        // onPause has not run while the overlay shows, so the later check proves that the close
        // called it.
        assertFalse(shadowOf(core).wasOnPauseCalled());

        pageSays("{\"ad_action\":\"ad_close\"}");
        assertNull("the overlay is gone", view.findViewById(R.id.common_overlay_root));
        assertTrue("the page it leaves is paused", shadowOf(core).wasOnPauseCalled());
    }

    @Test
    public void turningThePhoneOpensATwistOverlaysEasterEgg() throws Exception {
        // Adds an accelerometer to the shadow SensorManager so the overlay has one to register
        // with, and keeps it so events can be sent as that sensor.
        SensorManager sensors = (SensorManager) activity.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Ad 42 also carries an actType, an actUrl and a landing page. The test checks that actUrl
        // reaches the started easter-egg activity as act_url.
        CupidHandler.putSlots(VIDEO, "{\"slotType\":3,\"ads\":[{\"adId\":42,\"duration\":15000,\"halfOverlaySwitch\":1,"
                + "\"actionType\":3,\"clickThroughType\":0,\"clickThroughUrl\":\"http://127.0.0.1:18080/ad/landing\","
                + "\"creativeObject\":{\"renderType\":3,\"url\":\"" + CREATIVE + "\",\"resourceUrl\":\"" + CREATIVE + "\","
                + "\"actType\":2,\"actUrl\":\"http://127.0.0.1:18080/ad/egg.gif\"}}]}");
        RBWPlayerView view = play();
        pageSays("{\"ad_action\":\"ad_load_success\"}");
        // The twist guide must show before the turn, and no activity may have started yet, so any
        // activity started later comes from the sensor events.
        assertEquals(View.VISIBLE, view.findViewById(R.id.common_overlay_root).getVisibility());
        assertEquals("the twist guide shows", View.VISIBLE, view.findViewById(R.id.ll_lottie_shake).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The viewer turns the phone by 40 degrees in about half a second.
        for (int degree = 40; degree >= 0; degree -= 10) {
            // Splits gravity of 9.8 over x and y with angle = 90 − degree. For degree 40, the
            // angle is 50°, giving x ≈ −6.30 and y ≈ 7.51; for degree 0, x ≈ 0 and y = 9.8. The
            // loop sends five samples: 40, 30, 20, 10 and 0.
            double angle = Math.toRadians(90 - degree);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{(float) (-9.8 * Math.cos(angle)), (float) (9.8 * Math.sin(angle)), 0f}).build());
            // Five samples 120 ms apart take about 600 ms of real time, and the main looper is not
            // advanced between them.
            Thread.sleep(120);
        }
        Intent egg = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the twist opens the easter egg", egg);
        assertEquals(EasterEggGifActivity.class.getName(), egg.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/ad/egg.gif", egg.getStringExtra("act_url"));
    }

    @Test
    public void aBorderWithoutBackgroundColorsIsDrawnWithoutAFill() {
        View view = new View(activity);
        // Border width 4 with an opaque red border color and null background colors. getColor() is
        // the fill's ColorStateList, which is null when no solid color was set.
        BackgroundDrawer.applyBackground(view, 4, 0xFFFF0000, null, null, 0, "", "");
        assertNull(((GradientDrawable) view.getBackground()).getColor());
        // What the parsers give for a style with a border and no bgColor.
        BackgroundDrawer.applyBackground(view, 4, 0xFFFF0000, "".split(","), null, 0, "", "");
        assertNull(((GradientDrawable) view.getBackground()).getColor());
    }

    @Test
    public void aFlexLayoutBlockTakesTheFlexSettingsOfItsDataWithOrWithoutABackground() {
        String flex = "\"flexDirection\":\"column\",\"justifyContent\":\"center\",\"flexGrow\":1";
        // Two blocks with the same flex settings, the second also with a style background, so the
        // flex keys must be read whether or not a style is present.
        AdBlockList blocks = new AdBlockParser().parseJson("{\"data\":{\"adBlockList\":["
                + "{\"UIInfo\":{\"data\":{" + flex + "}}},"
                + "{\"UIInfo\":{\"data\":{" + flex + ",\"style\":{\"background\":{\"bgColor\":\"#000000\"}}}}}]}}");
        assertEquals(2, blocks.getBlocks().size());
        for (UiInfo block : blocks.getBlocks()) {
            assertEquals("column", block.getLayout().getFlexDirection());
            assertEquals("center", block.getLayout().getJustifyContent());
            // A delta of 0f demands an exact float match with 1.
            assertEquals(1f, block.getLayout().getFlexGrow(), 0f);
        }
    }

    @Test
    public void theAudioOverlaysFlexLayoutBuildsWithItsButton() {
        // Drives the overlay's client directly from a JSON file: load, build items, mark item 0
        // shown, then read its view.
        AdClient client = new AdClient(activity);
        client.loadAdsFromFile("QYCommonOverlayAudioFlex.json");
        client.buildAdItems();
        client.notifyAdShown(0);
        ViewGroup layout = (ViewGroup) client.getAdView(0);
        // The layout's first child must be the button's TextView, carrying the label from the
        // file.
        assertEquals("了解详情", ((TextView) layout.getChildAt(0)).getText().toString());
    }

    /**
     * Builds a player, attaches it to the activity, plays VIDEO, waits up to 5 s for the overlay
     * root, then advances the looper 300 ms.
     */
    private RBWPlayerView play() throws InterruptedException {
        RBWPlayerView view = RBWPlayerViewBuilder.Builder(activity).build();
        activity.setContentView(view);
        PlayerParams params = new PlayerParams();
        params.setPlayAddr(VIDEO);
        view.setPlayParams(params);
        view.start();
        awaitAdView(view, R.id.common_overlay_root);
        idle(300);
        return view;
    }

    /** The creative's page calls the app through its JS bridge. */
    private void pageSays(String json) throws Exception {
        // Passes the parsed JSON to the handler registered under the bridge name with null for the
        // other arguments, then advances the looper 50 ms so the work it posts runs before the
        // checks.
        JsApiRegistry.getInstance().get("JSBRIDGE_AD_INTERACT").handle(activity, null, new JSONObject(json), null);
        idle(50);
    }

    /**
     * Each log entry holds the ad id at index 0 and the event value at index 1. The log spans the
     * whole run, so each test uses its own ad id.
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
        // Polls for at most 5 s. Each pass runs the queued main-looper tasks, then sleeps 10 ms of
        // real time so the engine's thread can move on. The assertion fails if the view is still
        // absent.
        long end = System.currentTimeMillis() + 5000;
        while (root.findViewById(id) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no ad view", root.findViewById(id));
    }

    private static void idle(long millis) {
        // idleFor moves Robolectric's paused main-looper clock forward and runs the tasks due in
        // that span, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

/*
 * Robolectric tests drive a player view through pre-roll ads whose slot JSON the local server
 * hands to the ad engine for one local video, then check the countdown, skip, close, pause and
 * click controls and whether the film starts. Each test registers its slot with putSlots before
 * play(), which builds and starts the view and polls until the ad view exists. Time is then moved
 * on the main looper's clock with idle(), so countdowns are checked at exact offsets. Clicks are
 * checked through the engine's local event list (hasEvent), the server's copy (serverGot) and the
 * activity the click started.
 */
package com.iqiyi.video.adview.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.rainbow.Networks;
import com.iqiyi.mall.rainbow.ui.activity.VideoPreviewTest;
import com.iqiyi.mall.rainbow.ui.player.PlayerParams;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerViewBuilder;
import com.iqiyi.video.adview.R;
import com.iqiyi.webcontainer.commonwebview.QYIndependentWebContainer;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;

import localserver.CupidHandler;
import localserver.LocalServer;
import org.junit.After;
import org.teldetix.video.adapter.sdk.PlayerAdAdapter;
import org.teldetix.video.adapter.sdk.SdkAdapterInitor;
import org.velreren.context.QyContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * A pre-roll the ad engine hands out for a video shows over the player before the film, counts
 * down, can be skipped where the ad allows it, and the film plays after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RollAdTest.App.class)
public class RollAdTest {
    /**
     * VideoPreviewTest's application (the player SDK set up as PlayerSdkInit does), with the app
     * context RBWApplication gives QyContext and the player's ad adapter SdkAdapterInitor installs.
     */
    public static class App extends VideoPreviewTest.App {
        @Override
        public void onCreate() {
            super.onCreate();
            // Runs after super.onCreate(), so the parent application's setup has already happened
            // when the app context and the ad adapter are installed.
            QyContext.initAppContext(this);
            SdkAdapterInitor.initAd(new PlayerAdAdapter());
        }
    }

    /**
     * Same address the tests register slots for and the film length is set for; all three must
     * match for the ad engine and the shadow player to find this video.
     */
    private static final String VIDEO = "http://127.0.0.1:18080/video/roll.mp4";

    private Activity activity;
    /**
     * Counts onMovieStart calls from the listener set in play(); the tests expect 0 while an ad
     * shows and 1 after it, so a second start would fail them.
     */
    private int movieStarts;

    @Before
    public void setUp() throws Exception {
        // The ad engine fetches slots over HTTP from this local server, so it must be up before
        // any view starts.
        LocalServer.ensureStarted();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the film 20 000 ms, so it is still playing at every check below.
        onWifiWith(activity, VIDEO, 20_000);
    }

    /**
     * What the ad tests share: Fresco (the app starts it in its Application; the ads' images load
     * through it), a Wi-Fi connection and the system player's length for the film.
     */
    public static void onWifiWith(Activity activity, String video, int durationMs) {
        FrescoUtil.initialize(activity.getApplicationContext());
        Networks.onWifi();
        // Robolectric's shadow player needs a MediaInfo for a data source before it can prepare
        // it: 20 000 ms long here, ready 200 ms after prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(video)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 200));
    }

    @After
    public void tearDown() {
        // Runs after every test: putSlots is given the video with no slot JSON.
        CupidHandler.putSlots(VIDEO);
    }

    /**
     * Builds a slot of type 0 holding one ad with the given id, delivery type, length and
     * skippable time, a click-through to the local landing page and a small creative; preRoll(11,
     * 0, 5000, 0) gives a 5 s ad with skippableTime 0.
     */
    private static String preRoll(int adId, int deliverType, int durationMs, int skippableMs) {
        return "{\"slotType\":0,\"ads\":[{\"adId\":" + adId + ",\"deliverType\":" + deliverType
                + ",\"duration\":" + durationMs + ",\"skippableTime\":" + skippableMs
                + ",\"clickThroughType\":1,\"clickThroughUrl\":\"http://127.0.0.1:18080/ad/landing\""
                + ",\"creativeObject\":{\"title\":\"ad\",\"buttonTitle\":\"more\"}}]}";
    }

    /**
     * Order matters: the listener is set before start() so the film's onMovieStart is counted, and
     * the view is in the activity before it starts so its ad view can be found under it.
     */
    private RBWPlayerView play() throws InterruptedException {
        RBWPlayerView view = RBWPlayerViewBuilder.Builder(activity).build();
        activity.setContentView(view);
        view.setOnPlayerListener(new RBWPlayerView.OnRBWPlayerListener() {
            @Override
            protected void onMovieStart() {
                movieStarts++;
            }
        });
        PlayerParams params = new PlayerParams();
        params.setPlayAddr(VIDEO);
        view.setPlayParams(params);
        view.start();
        // start() returns before the engine has fetched the slot on its own thread, so the tests
        // must wait here before looking up ad views.
        awaitAdView(view, R.id.container_wrapper);
        return view;
    }

    @Test
    public void preRollCountsDownThenTheFilmPlays() throws Exception {
        CupidHandler.putSlots(VIDEO, preRoll(11, 0, 5000, 0));
        RBWPlayerView view = play();

        // The expected countdown values match the remaining time rounded up: 5000 − 300 = 4700 ms
        // shows 5, 5000 − 2300 = 2700 ms shows 3, and by 5300 ms the ad has ended.
        idle(300);
        View roll = view.findViewById(R.id.container_wrapper);
        assertEquals(View.VISIBLE, roll.getVisibility());
        assertEquals("5", ((TextView) view.findViewById(R.id.account_ads_time_pre_ad)).getText().toString());
        assertFalse(view.isPlaying());
        assertEquals(0, movieStarts);

        idle(2000);
        assertEquals("3", ((TextView) view.findViewById(R.id.account_ads_time_pre_ad)).getText().toString());
        assertFalse(view.isPlaying());

        idle(3000);
        assertEquals(View.GONE, roll.getVisibility());
        assertTrue(view.isPlaying());
        assertEquals(1, movieStarts);
        assertTrue(hasEvent(11, AdEvent.AD_EVENT_COMPLETE));
    }

    @Test
    public void rollAdWaitsWhileThePageIsInTheBackground() throws Exception {
        CupidHandler.putSlots(VIDEO, preRoll(14, 0, 5000, 0));
        RBWPlayerView view = play();
        idle(1300);
        TextView countdown = view.findViewById(R.id.account_ads_time_pre_ad);
        assertEquals("4", countdown.getText().toString());

        // While paused the countdown stays at 4 for 3000 ms; after onResume, 1300 + 2000 = 3300 ms
        // of ad time have passed, leaving 1700 ms, which shows 2.
        view.onPause();
        idle(3000);
        assertEquals("4", countdown.getText().toString());
        assertFalse(view.isPlaying());

        view.onResume();
        idle(2000);
        assertEquals("2", countdown.getText().toString());
        idle(3000);
        assertTrue(view.isPlaying());
    }

    @Test
    public void preRollShowsInTheGroupThePlayerMovesToAfterItWasDetached() throws Exception {
        CupidHandler.putSlots(VIDEO, preRoll(21, 0, 1000, 0));
        RBWPlayerView view = play();
        View roll = view.findViewById(R.id.container_wrapper);
        // A 1000 ms ad is over by 1500 ms, so the film is playing before the player is moved.
        idle(1500);
        assertTrue(view.isPlaying());

        RelativeLayout group = new RelativeLayout(activity);
        activity.setContentView(group);
        // The anchor is first set to null and then to the new group, so the player is taken out of
        // its old parent before it is placed in the new one.
        view.getQYVideoView().setParentAnchor(null);
        view.getQYVideoView().setParentAnchor(group);
        view.start();
        long end = System.currentTimeMillis() + 5000;
        // The second start fetches its slot again on the engine's thread, so this polls in
        // wall-clock time, up to 5 s, running the main looper between sleeps.
        while (roll.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, roll.getVisibility());
        // isShown() is true only if the view and all its ancestors are visible and attached to a
        // window, so it fails if the roll stayed in the detached layout.
        assertTrue("the next pre-roll shows in the player's new group", roll.isShown());
    }

    @Test
    public void seekStyleAdShowsItsOwnLength() throws Exception {
        CupidHandler.putSlots(VIDEO, preRoll(22, 8, 15_000, 0));
        RBWPlayerView view = play();
        idle(300);
        // 15 000 ms is shown as minutes and seconds: 00:15.
        assertEquals("00:15", ((TextView) view.findViewById(R.id.player_portrait_duration)).getText().toString());
    }

    @Test
    public void skippableAdIsClosedOnceItsSkipTimeHasPassed() throws Exception {
        CupidHandler.putSlots(VIDEO, preRoll(12, 2, 15_000, 3000));
        RBWPlayerView view = play();

        idle(300);
        View trueView = view.findViewById(R.id.ad_true_view_layout);
        View skipArea = view.findViewById(R.id.ads_skip_ad_info_area_pre_ad);
        // At 300 ms the 3000 ms skippable time has not passed, so this click must record no skip.
        skipArea.performClick();
        assertFalse("not skippable yet", hasEvent(12, AdEvent.AD_EVENT_SKIP));

        // 300 + 3000 = 3300 ms is past the 3000 ms skippable time, so the skip button is shown and
        // the next click closes the ad.
        idle(3000);
        assertEquals(View.VISIBLE, trueView.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.skip_able_true_view_btn).getVisibility());
        skipArea.performClick();
        idle(100);

        assertTrue(hasEvent(12, AdEvent.AD_EVENT_SKIP));
        // hasEvent only sees the engine's local list; the server gets the event on another thread,
        // so serverGot waits for it.
        assertTrue("the ad server keeps the skip", serverGot(12, AdEvent.AD_EVENT_SKIP));
        assertEquals(View.GONE, view.findViewById(R.id.container_wrapper).getVisibility());
        assertTrue(view.isPlaying());
        assertEquals(1, movieStarts);
    }

    @Test
    public void vipAdOffersItsCloseAreaAndClosingPlaysTheFilm() throws Exception {
        CupidHandler.putSlots(VIDEO, preRoll(15, 3, 15_000, 0));
        RBWPlayerView view = play();
        idle(300);

        assertEquals(View.VISIBLE, view.findViewById(R.id.vip_ads_skip_info_area).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ads_skip_ad_info_area_pre_ad).getVisibility());
        // Shows the whole 15 s of the ad, since only 300 ms have passed.
        assertEquals("15", ((TextView) view.findViewById(R.id.vip_ad_count_time)).getText().toString());

        view.findViewById(R.id.vip_close_click_expand).performClick();
        idle(300);

        assertTrue(hasEvent(15, AdEvent.AD_EVENT_SKIP));
        assertEquals(View.GONE, view.findViewById(R.id.container_wrapper).getVisibility());
        assertTrue(view.isPlaying());
        assertEquals(1, movieStarts);
    }

    @Test
    public void playButtonOffersPlayWhileTheAdIsPausedAndPauseWhileItPlays() throws Exception {
        CupidHandler.putSlots(VIDEO, preRoll(17, 3, 15_000, 0));
        RBWPlayerView view = play();
        idle(300);
        View playButton = view.findViewById(R.id.btn_ads_player_pre_ad);
        // Backgrounds are compared by the resource id Robolectric recorded when each drawable was
        // created: the pause image while the ad plays, the play image once it is paused.
        assertEquals(R.drawable.qiyi_sdk_play_ads_pause, shadowOf(playButton.getBackground()).getCreatedFromResId());

        playButton.performClick();
        idle(100);
        assertEquals("the paused ad offers play", R.drawable.qiyi_sdk_play_ads_player,
                shadowOf(playButton.getBackground()).getCreatedFromResId());

        playButton.performClick();
        idle(100);
        assertEquals(R.drawable.qiyi_sdk_play_ads_pause, shadowOf(playButton.getBackground()).getCreatedFromResId());
    }

    @Test
    public void detailClickOpensTheLandingPage() throws Exception {
        CupidHandler.putSlots(VIDEO, preRoll(13, 0, 10_000, 0));
        RBWPlayerView view = play();
        idle(300);

        // The click is handled on the calling thread: the event and the started activity are
        // checked with no idle in between.
        view.findViewById(R.id.btn_ads_detail).performClick();

        assertTrue(hasEvent(13, AdEvent.AD_EVENT_CLICK));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The intent is resolved through the package manager, so what is checked is the activity
        // the intent reaches, not how it names its target.
        assertEquals(QYIndependentWebContainer.class.getName(),
                activity.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // The web container's settings travel in the intent as a serialized
        // CommonWebViewConfiguration under this extra key.
        CommonWebViewConfiguration conf = (CommonWebViewConfiguration) started.getSerializableExtra("_$$_navigation");
        assertEquals("http://127.0.0.1:18080/ad/landing", conf.loadUrl);
    }

    @Test
    public void deepLinkAdClickOpensTheAdvertisedApp() throws Exception {
        ComponentName app = new ComponentName("com.example.game", "com.example.game.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("examplegame");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an installed activity whose VIEW filter takes the examplegame scheme in the
        // default category, so the ad's deep link has an app to open.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
        // clickThroughType 2 with a package name and a deeplink in the creative; the expected
        // result is an intent carrying the deeplink URI that resolves to the app registered above.
        CupidHandler.putSlots(VIDEO, "{\"slotType\":0,\"ads\":[{\"adId\":17,\"duration\":10000,\"clickThroughType\":2,"
                + "\"clickThroughUrl\":\"http://127.0.0.1:18080/ad/landing\",\"creativeObject\":{\"appName\":\"Game\","
                + "\"packageName\":\"com.example.game\",\"deeplink\":\"examplegame://open?from=ad\"}}]}");
        RBWPlayerView view = play();
        idle(300);

        view.findViewById(R.id.btn_ads_detail).performClick();

        assertTrue(hasEvent(17, AdEvent.AD_EVENT_CLICK));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the deep link opens", started);
        assertEquals(Uri.parse("examplegame://open?from=ad"), started.getData());
        assertEquals(app.getClassName(), activity.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void downloadButtonOfADirectDownloadAdOpensItsPageWithTheAppDownload() throws Exception {
        // clickThroughType 4 with enableWebviewForDownloadTypeAd: the download button is expected
        // to open the creative's detailPage in the web container, carrying the clickThroughUrl and
        // the package name as the page's download data.
        CupidHandler.putSlots(VIDEO, "{\"slotType\":0,\"ads\":[{\"adId\":18,\"duration\":10000,\"deliverType\":2,"
                + "\"clickThroughType\":4,\"enableWebviewForDownloadTypeAd\":true,"
                + "\"clickThroughUrl\":\"http://127.0.0.1:18080/ad/game.apk\",\"creativeObject\":{\"appName\":\"Game\","
                + "\"buttonTitle\":\"get\",\"packageName\":\"com.example.game\",\"detailPage\":\"http://127.0.0.1:18080/ad/landing.html\"}}]}");
        RBWPlayerView view = play();
        idle(300);
        View download = view.findViewById(R.id.download_button_view);
        assertEquals(View.VISIBLE, download.getVisibility());

        download.performClick();

        assertTrue(hasEvent(18, AdEvent.AD_EVENT_CLICK));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QYIndependentWebContainer.class.getName(),
                activity.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        CommonWebViewConfiguration conf = (CommonWebViewConfiguration) started.getSerializableExtra("_$$_navigation");
        assertEquals("http://127.0.0.1:18080/ad/landing.html", conf.loadUrl);
        assertEquals("the page's panel downloads the app", "http://127.0.0.1:18080/ad/game.apk", conf.downloadUrl);
        assertEquals("com.example.game", conf.packageName);
    }

    @Test
    public void skipRollAdShowsTheGuideTheEngineAsksFor() throws Exception {
        CupidHandler.putSlots(VIDEO, "{\"slotType\":0,\"ads\":[{\"adId\":16,\"deliverType\":6,\"hasSkipRoll\":true"
                + ",\"duration\":5000,\"clickThroughType\":1,\"clickThroughUrl\":\"http://127.0.0.1:18080/ad/landing\""
                + ",\"creativeObject\":{\"appName\":\"Rainbow Shop\",\"buttonTitle\":\"more\"}}]}");
        RBWPlayerView view = play();
        // At 1300 ms of a 5000 ms ad, 3700 ms remain, so the guide's timer shows 4.
        idle(1300);

        View guide = view.findViewById(R.id.guid_ly);
        assertNotNull("no guide", guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals("Rainbow Shop", ((TextView) view.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("4", ((TextView) view.findViewById(R.id.guide_skip_time)).getText().toString());

        view.findViewById(R.id.guide_bottom_skip_button).performClick();
        idle(300);
        assertTrue(hasEvent(16, AdEvent.AD_EVENT_SKIP));
        assertEquals(View.GONE, guide.getVisibility());
        assertTrue(view.isPlaying());
    }

    @Test
    public void interactionRollAdShowsItsTwistGuideInItsTimeThenTheFilmPlays() throws Exception {
        // The creative gives the twist timing (interTouchTime 2, interTouchEndTime 3), the guide
        // text and separate twist point counts for portrait and landscape.
        CupidHandler.putSlots(VIDEO, "{\"slotType\":0,\"ads\":[{\"adId\":19,\"actionType\":3,\"duration\":5000"
                + ",\"clickThroughType\":1,\"clickThroughUrl\":\"http://127.0.0.1:18080/ad/landing\",\"creativeObject\":"
                + "{\"interTouchTime\":2,\"interTouchEndTime\":3,\"creativeTitle\":\"Twist to open\""
                + ",\"actPointsPortrait\":4,\"actPointsLandScape\":6}}]}");
        RBWPlayerView view = play();
        idle(300);
        View guide = view.findViewById(R.id.guide_container);
        // The guide is not shown at 300 ms, and is shown by 1300 ms.
        assertEquals(View.GONE, guide.getVisibility());

        idle(1000);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_twist_root).getVisibility());
        assertEquals("Twist to open", ((TextView) view.findViewById(R.id.ad_twist_text)).getText().toString());

        // By 5300 ms the 5000 ms ad is over with no twist, so the film starts once.
        idle(4000);
        assertTrue(view.isPlaying());
        assertEquals(1, movieStarts);
    }

    @Test
    public void portraitTwistWithThePortraitPointCountOpensTheAd() throws Exception {
        CupidHandler.putSlots(VIDEO, "{\"slotType\":0,\"ads\":[{\"adId\":20,\"actionType\":3,\"duration\":5000"
                + ",\"clickThroughType\":1,\"clickThroughUrl\":\"http://127.0.0.1:18080/ad/landing\",\"creativeObject\":"
                + "{\"interTouchTime\":2,\"interTouchEndTime\":3,\"actPointsPortrait\":4,\"actPointsLandScape\":6}}]}");
        RBWPlayerView view = play();
        View guide = view.findViewById(R.id.guide_container);
        SensorManager sensors = (SensorManager) guide.getContext().getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's SensorManager has no sensors by default; the accelerometer is added before
        // the guide's time so a listener can register on it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // In the twist window, and past the 1500 ms after the layout in which a twist is not reported.
        idle(1700);
        // idle() moves only the looper's clock; the real sleep lets 1600 ms also pass on the wall
        // clock, whichever clock the 1500 ms wait is measured by.
        Thread.sleep(1600);
        assertEquals(View.VISIBLE, guide.getVisibility());

        // Four samples 100 ms apart, the phone turning 5, 15, 25 and 38 degrees: back by 30 to 45 degrees.
        int[] degrees = {5, 15, 25, 38};
        for (int i = 0; i < degrees.length; i++) {
            // Gravity of 9.8 is split between x and y, so the tilt atan(x / y) equals the given
            // angle; at 38 degrees that is x ≈ 6.03 and y ≈ 7.72.
            double rad = Math.toRadians(degrees[i]);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {(float) (9.8 * Math.sin(rad)), (float) (9.8 * Math.cos(rad)), 0})
                    .setTimestamp(1_000_000_000L + i * 100_000_000L).build());
        }
        // Lets the main looper run what the sensor events posted, before the click event and the
        // started activity are checked.
        idle(100);

        assertTrue(hasEvent(20, AdEvent.AD_EVENT_CLICK));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the twist opens the ad", started);
    }

    /** The engine reports events to the ad server on its own thread: waits for this one. */
    private static boolean serverGot(int adId, AdEvent event) throws InterruptedException {
        // Gives up after 5 s of wall-clock time and returns false, leaving the caller's assertion
        // to fail.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (Map<String, String> e : CupidHandler.events()) {
                // The server records fields as strings, so the ad id and the event's numeric value
                // are turned into strings before comparing.
                if (String.valueOf(adId).equals(e.get("adId")) && String.valueOf(event.value()).equals(e.get("event"))) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * Each engine event is an int pair: ad id at index 0 and the event's value at index 1; this
     * returns true on the first match, at once, with no waiting.
     */
    private static boolean hasEvent(int adId, AdEvent event) {
        List<int[]> events = Cupid.getAdEvents();
        for (int[] e : events) {
            if (e[0] == adId && e[1] == event.value()) {
                return true;
            }
        }
        return false;
    }

    /** The ad engine fetches the video's slots from the server on its own thread: waits until the ad view is there. */
    private static void awaitAdView(View root, int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Runs the main looper between 10 ms real sleeps, since the view is built only when the
        // engine's thread has posted its result; gives up after 5 s.
        while (root.findViewById(id) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no ad view", root.findViewById(id));
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

/*
 * Tests the pause ad by tapping the player's play button, which pauses and resumes the film. Each
 * test stores slot JSON for VIDEO, starts the player with play(), and then checks the pause ad
 * container, the engine's event log and whether the film plays. Unlike the other ad tests, play()
 * waits a fixed second instead of waiting for a view, because the pause container only appears
 * once the film is paused. count lets a test compare events from before and after a step. The
 * live-banner test logs a user in and always restores an empty user in its finally block.
 */
package com.iqiyi.video.adview.pause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.rainbow.ui.player.PlayerParams;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerViewBuilder;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.roll.RollAdTest;
import com.iqiyi.video.adview.util.AdFileUtils;
import com.iqiyi.video.download.filedownload.extern.FileDownloadTest;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.teldetix.video.adapter.sdk.PlayerPassportAdapter;
import org.teldetix.video.adapter.sdk.SdkAdapterInitor;

import java.io.File;
import java.time.Duration;

/**
 * The video pause ad the ad engine hands out for a video shows when the viewer pauses the film,
 * goes when the film plays on, and closes from its close button; its sound plays before the film
 * plays on, and its live banner follows the live host at the ad server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RollAdTest.App.class)
public class PauseAdTest {
    /**
     * VIDEO keys the stored slots and is played; AD_VIDEO is the pause ad's own video on the local
     * server.
     */
    private static final String VIDEO = "http://127.0.0.1:18080/video/pause.mp4";
    private static final String AD_VIDEO = "http://127.0.0.1:18080/ad/pause-ad.mp4";

    /**
     * Replaced in setUp for each test and used by play(), pageSays and the sound file's path.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RollAdTest.onWifiWith(activity, VIDEO, 60_000);
        // ShadowMediaPlayer needs media info for a data source before a player uses it. Here
        // AD_VIDEO gets a length of 5000 ms and a preparation delay of 200 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(AD_VIDEO)),
                new ShadowMediaPlayer.MediaInfo(5_000, 200));
    }

    @After
    public void tearDown() {
        // Calls putSlots with only the video so no pause ad carries over to a later test.
        CupidHandler.putSlots(VIDEO);
    }

    @Test
    public void pauseAdShowsOnPauseGoesOnPlayAndClosesFromItsButton() throws Exception {
        CupidHandler.putSlots(VIDEO, "{\"slotType\":2,\"ads\":[{\"adId\":31,\"duration\":15000,"
                + "\"creativeObject\":{\"renderType\":1,\"creativeType\":1,\"videoUrl\":\"" + AD_VIDEO + "\","
                + "\"maxPlayCount\":1,\"widthScale\":0.6,\"heightScale\":0.6}}]}");
        RBWPlayerView view = play();
        assertTrue(view.isPlaying());
        // Uses the local one-argument assertNull below. No pause container exists while the film
        // plays.
        assertNull(view.findViewById(R.id.player_module_pause_ad_container));

        // The same button toggles: the first tap pauses, the second plays and the third pauses
        // again.
        View playButton = view.findViewById(com.iqiyi.mall.rainbow.R.id.btn_play);
        playButton.performClick();
        idle(300);
        assertFalse(view.isPlaying());
        ViewGroup container = view.findViewById(R.id.player_module_pause_ad_container);
        assertNotNull("the pause ad shows over the paused film", container);
        // Keeps the ad's view so later checks can see the same view being hidden and shown again.
        View pauseAd = container.getChildAt(0);
        assertEquals(View.VISIBLE, pauseAd.getVisibility());
        assertEquals(View.VISIBLE, pauseAd.findViewById(R.id.ad_video_container).getVisibility());
        assertEquals(View.VISIBLE, pauseAd.findViewById(R.id.btn_ads_img_pause_close).getVisibility());
        assertTrue(hasEvent(31, AdEvent.AD_EVENT_START));

        playButton.performClick();
        idle(300);
        assertTrue(view.isPlaying());
        // Playing hides the pause ad rather than dropping it: this same view is VISIBLE again
        // after the next pause.
        assertEquals(View.GONE, pauseAd.getVisibility());

        playButton.performClick();
        idle(300);
        assertEquals(View.VISIBLE, pauseAd.getVisibility());
        // Counts closes before the tap, so the check asks for exactly one more, however many were
        // logged before.
        int closes = count(31, AdEvent.AD_EVENT_CLOSE);
        pauseAd.findViewById(R.id.btn_ads_img_pause_close).performClick();
        idle(300);
        assertEquals(View.GONE, pauseAd.getVisibility());
        assertEquals(closes + 1, count(31, AdEvent.AD_EVENT_CLOSE));
        // Closing the ad leaves the film paused.
        assertFalse("closing the ad leaves the film paused", view.isPlaying());
    }

    @Test
    public void h5PauseAdShowsWhenItsPageHasLoadedAndGoesWhenThePageClosesIt() throws Exception {
        String page = "http://127.0.0.1:18080/ad/pause.html";
        // Ad 34 has renderType 4, and its page is given both as url and as pauseResourceUrl.
        CupidHandler.putSlots(VIDEO, "{\"slotType\":2,\"ads\":[{\"adId\":34,\"duration\":15000,"
                + "\"creativeObject\":{\"renderType\":4,\"url\":\"" + page + "\",\"pauseResourceUrl\":\"" + page + "\"}}]}");
        RBWPlayerView view = play();
        view.findViewById(com.iqiyi.mall.rainbow.R.id.btn_play).performClick();
        idle(300);
        View pauseAd = ((ViewGroup) view.findViewById(R.id.player_module_pause_ad_container)).getChildAt(0);
        ViewGroup webArea = pauseAd.findViewById(R.id.pause_web_view_area);
        WebContainerView web = (WebContainerView) webArea.getChildAt(0);
        assertEquals(page, shadowOf(web.getWebview()).getLastLoadedUrl());
        // The page is loaded but no START is logged: START waits for the page's ad_load_success.
        assertFalse(hasEvent(34, AdEvent.AD_EVENT_START));

        pageSays("{\"ad_action\":\"ad_load_success\"}");
        assertEquals(View.VISIBLE, pauseAd.getVisibility());
        assertEquals(View.VISIBLE, webArea.getVisibility());
        assertTrue(hasEvent(34, AdEvent.AD_EVENT_START));

        pageSays("{\"ad_action\":\"ad_close\"}");
        // The page's ad_close hides the web area and logs AD_EVENT_CLOSE, and the film stays
        // paused.
        assertEquals(View.GONE, webArea.getVisibility());
        assertTrue(hasEvent(34, AdEvent.AD_EVENT_CLOSE));
        assertFalse(view.isPlaying());
    }

    /**
     * Taps play before the page sends any bridge message: the film plays on, a CLOSE is logged for
     * ad 35 and the web area is GONE.
     */
    @Test
    public void h5PauseAdClosesAndTheFilmPlaysOnWhenPlayIsTappedBeforeItsPageReported() throws Exception {
        String page = "http://127.0.0.1:18080/ad/pause.html";
        CupidHandler.putSlots(VIDEO, "{\"slotType\":2,\"ads\":[{\"adId\":35,\"duration\":15000,"
                + "\"creativeObject\":{\"renderType\":4,\"url\":\"" + page + "\",\"pauseResourceUrl\":\"" + page + "\"}}]}");
        RBWPlayerView view = play();
        View playButton = view.findViewById(com.iqiyi.mall.rainbow.R.id.btn_play);
        playButton.performClick();
        idle(300);
        assertFalse(view.isPlaying());

        playButton.performClick();
        idle(300);
        assertTrue(view.isPlaying());
        assertTrue(hasEvent(35, AdEvent.AD_EVENT_CLOSE));
        View pauseAd = ((ViewGroup) view.findViewById(R.id.player_module_pause_ad_container)).getChildAt(0);
        assertEquals(View.GONE, pauseAd.findViewById(R.id.pause_web_view_area).getVisibility());
    }

    /** The creative's page calls the app through its JS bridge. */
    private void pageSays(String json) throws Exception {
        JsApiRegistry.getInstance().get("JSBRIDGE_AD_INTERACT").handle(activity, null, new JSONObject(json), null);
        idle(50);
    }

    @Test
    public void audioPauseAdPlaysItsSoundBeforeTheFilmPlaysOn() throws Exception {
        // The ad's sound downloads through the app's download service.
        FileDownloadTest.provideDownloadService(activity.getApplication());
        // The sound's expected path is the player's PauseAd directory plus the file name. Media
        // info of 2000 ms with no preparation delay is registered for that path before the
        // download, so the ad's player can play the file.
        File sound = new File(AdFileUtils.getPlayerDirectory(activity, "PauseAd") + "jingle.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        CupidHandler.putSlots(VIDEO, "{\"slotType\":2,\"ads\":[{\"adId\":32,\"duration\":15000,"
                + "\"creativeObject\":{\"renderType\":1,\"creativeType\":1,\"videoUrl\":\"" + AD_VIDEO + "\","
                + "\"pauseResourceUrl\":\"" + AD_VIDEO + "\",\"audioUrl\":\"http://127.0.0.1:18080/ad/jingle.mp3\",\"maxPlayCount\":1,\"widthScale\":0.6,\"heightScale\":0.6}}]}");
        RBWPlayerView view = play();
        View playButton = view.findViewById(com.iqiyi.mall.rainbow.R.id.btn_play);
        playButton.performClick();
        // Polls up to 5 s: a real sleep lets the download thread write the file, and idle(20) runs
        // its main-looper callbacks.
        long end = System.currentTimeMillis() + 5000;
        while (!sound.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue("the ad's sound was downloaded", sound.exists());
        idle(300);

        playButton.performClick();
        // Right after the tap, the film is not yet playing, because the sound plays first.
        assertFalse("the film waits for the sound", view.isPlaying());

        // 2500 ms is more than the sound's 2000 ms, so within this advance the sound starts and
        // completes, the film resumes and the ad hides.
        idle(2500);
        assertTrue(hasEvent(32, AdEvent.AD_EVENT_AUDIO_PLAY_START));
        assertTrue(hasEvent(32, AdEvent.AD_EVENT_AUDIO_PLAY_COMPLETE));
        assertTrue(view.isPlaying());
        View pauseAd = ((ViewGroup) view.findViewById(R.id.player_module_pause_ad_container)).getChildAt(0);
        assertEquals(View.GONE, pauseAd.getVisibility());
    }

    @Test
    public void liveBannerOfAPauseAdFollowsTheHostAtTheAdServer() throws Exception {
        // As the app starts the module bus and the player's passport part, with a user logged in.
        org.velreren.video.module.ModuleRegistrar.registerModules(activity.getApplication(), activity.getPackageName());
        SdkAdapterInitor.initPassportPart(new PlayerPassportAdapter());
        UserInfo user = new UserInfo();
        user.setLoginResponse(new UserInfo.LoginResponse());
        // Gives the logged-in user a uid before it becomes the current user.
        user.getLoginResponse().uid = "30002";
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        PassportBase.setCurrentUser(user);
        // The finally block sets an empty UserInfo, so later tests do not run with this user
        // logged in.
        try {
            // Ad 33 has a live anchor id, a follow state, pauseAdType 2 and a live title, and the
            // banner must show that title.
            CupidHandler.putSlots(VIDEO, "{\"slotType\":2,\"ads\":[{\"adId\":33,\"duration\":15000,"
                    + "\"liveFollowState\":3,\"liveAnchorId\":\"host-7\",\"creativeObject\":{\"renderType\":1,\"creativeType\":1,"
                    + "\"videoUrl\":\"" + AD_VIDEO + "\",\"pauseResourceUrl\":\"" + AD_VIDEO + "\",\"pauseAdType\":2,"
                    + "\"liveTitle\":\"Live now\",\"maxPlayCount\":1,\"widthScale\":0.6,\"heightScale\":0.6}}]}");
            RBWPlayerView view = play();
            view.findViewById(com.iqiyi.mall.rainbow.R.id.btn_play).performClick();
            idle(300);
            View banner = view.findViewById(R.id.bottom_live_banner_area);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals("Live now", ((TextView) banner.findViewById(R.id.live_banner_title)).getText().toString());

            banner.findViewById(R.id.live_banner_detail_btn).performClick();
            // The follow reaches the local server off the main thread, so this polls real time for
            // up to 5 s until CupidHandler has recorded the anchor.
            long end = System.currentTimeMillis() + 5000;
            while (!CupidHandler.followed().contains("anchor:host-7") && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue("the ad server keeps the follow", CupidHandler.followed().contains("anchor:host-7"));
            assertTrue(hasEvent(33, AdEvent.AD_EVENT_CLICK));
        } finally {
            PassportBase.setCurrentUser(new UserInfo());
        }
    }

    private RBWPlayerView play() throws InterruptedException {
        RBWPlayerView view = RBWPlayerViewBuilder.Builder(activity).build();
        activity.setContentView(view);
        PlayerParams params = new PlayerParams();
        params.setPlayAddr(VIDEO);
        view.setPlayParams(params);
        view.start();
        // Waits a fixed time rather than for a view, since the pause container only exists after a
        // pause.
        awaitEngine();
        idle(300);
        return view;
    }

    /**
     * Gives the unqualified assertNull calls in this class a one-argument form, since the static
     * imports lack it.
     */
    private static void assertNull(Object o) {
        org.junit.Assert.assertNull(o);
    }

    private static boolean hasEvent(int adId, AdEvent event) {
        return count(adId, event) > 0;
    }

    /**
     * Counts log entries whose index 0 is the ad id and whose index 1 is the event's value. The
     * log spans the whole run, so ad ids must differ between tests.
     */
    private static int count(int adId, AdEvent event) {
        int n = 0;
        for (int[] e : Cupid.getAdEvents()) {
            if (e[0] == adId && e[1] == event.value()) {
                n++;
            }
        }
        return n;
    }

    /** The ad engine fetches the video's slots from the server on its own thread: gives it a second. */
    private static void awaitEngine() throws InterruptedException {
        // Checks no condition: it always spends a full second running main-looper tasks every 20
        // ms, so returning does not prove the slots have arrived.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void idle(long millis) {
        // Moves the paused main-looper clock forward and runs the tasks due in that span, without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

/*
 * Covers the floating video in two ways. The first test puts a LiveVideoView into a bare activity
 * and drives FloatingVideoManager directly: show it, tap it back into place, show it again and
 * close it. The second test flags room 463 on the local server and opens the real room. A tap on a
 * product row must float the live video. FloatingVideoManager is shared across tests, so the first
 * test destroys it when done and tearDown closes any room opened.
 */
package com.iqiyi.mall.rainbow.ui.live.floatingvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.findText;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.Networks;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.LivePlayData;

import localserver.LiveHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * The app's floating video: the live room's player moves into the floating window (as a product
 * tap in the room does), a tap on the window brings it back to its place in the room playing on,
 * and the window's close button stops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class FloatingVideoTest {

    @Test
    public void theLiveVideoMovesIntoTheFloatingWindowAndBack() {
        // Overlay permission is granted so show() can put up the floating window.
        ShadowSettings.setCanDrawOverlays(true);
        // Every media source reports a 600 000 ms length, so the stub player has something to
        // play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Networks.onWifi();
        FrameLayout page = new FrameLayout(activity);
        // A placeholder view comes first, so the video sits at index 1. The later index check then
        // proves the video returns to that exact slot.
        page.addView(new View(activity));
        LiveVideoView video = new LiveVideoView(activity);
        page.addView(video);
        activity.setContentView(page);
        video.startPlay(new LivePlayData.Builder().setLiveId("1009").build(), null);
        // Half a second of looper time lets the player reach the playing state before it is moved.
        idle(500);

        FloatingVideoManager.attachVideo(video);
        FloatingVideoManager.getInstance().show();
        assertTrue(FloatingVideoManager.getInstance().isFloatingShowing());
        // After show(), the video's parent is the floating window's container, no longer the page.
        View container = (View) video.getParent();
        assertEquals(R.id.videoview_container, container.getId());
        assertEquals(ScreenMode.PIP, video.getScreenMode());
        assertTrue(video.getCurrentState().isPlaying());

        // a tap on the window goes back to the room: the video is back in its place, playing on
        View window = (View) container.getParent();
        // The window is the container's parent, and the tap goes to it, not to the video.
        window.performClick();
        assertFalse(FloatingVideoManager.getInstance().isFloatingShowing());
        assertSame(page, video.getParent());
        assertEquals(1, page.indexOfChild(video));
        assertEquals(ScreenMode.PORTRAIT_FULL, video.getScreenMode());
        // The tap already restored the video's place and full-screen mode. A short idle is still
        // needed before it reports playing again.
        idle(100);
        assertTrue(video.getCurrentState().isPlaying());

        // floating again, the window's close button stops the video
        FloatingVideoManager.getInstance().show();
        // The close button is looked up inside the same window view that was shown again.
        window.findViewById(R.id.close_btn).performClick();
        assertSame(page, video.getParent());
        assertTrue(video.getCurrentState().isStopped());
        // Destroying the singleton keeps its window and video from carrying into the next test.
        FloatingVideoManager.destroy();
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    @Test
    public void aProductTapInAPortraitFullShoppingRoomFloatsTheLive() throws Exception {
        // These three flags shape room 463's answer from the local server, so they must be set
        // before the room opens.
        LiveHandler.setPortraitFull("463");
        LiveHandler.setShopping("463");
        LiveHandler.setMiniPlayer("463");
        ShadowSettings.setCanDrawOverlays(true);
        // setUp runs here because this test, unlike the first, opens a real room.
        LiveRoomScreen.setUp();
        RainbowLiveRoomActivity room = LiveRoomScreen.open("463").get();
        // The product list fills after the room loads, so the wait keys on the product's text.
        waitFor(() -> findText(room.findViewById(R.id.rv_products), "Demo scarf") != null);
        assertFalse(FloatingVideoManager.getInstance().isFloatingShowing());

        View product = findText(room.findViewById(R.id.rv_products), "Demo scarf");
        // The climb stops at the RecyclerView's direct child, so the click goes to the row, not to
        // the text inside it.
        while (!(product.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            product = (View) product.getParent();
        }
        product.performClick();
        // Floating here starts from the room's own product tap; the test never calls show().
        waitFor(() -> FloatingVideoManager.getInstance().isFloatingShowing());
        assertTrue(FloatingVideoManager.getInstance().isFloatingShowing());
        // drawing over other apps is granted only if the app asks for it
        assertTrue(java.util.Arrays.asList(room.getPackageManager().getPackageInfo(room.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions).contains(android.Manifest.permission.SYSTEM_ALERT_WINDOW));
    }

    /**
     * The helper advances only the main looper's clock; background threads are not waited for.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

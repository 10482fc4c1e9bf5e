/*
 * Checks praise taps in the live room: the on-screen count, the upload of taps to the server, the
 * press animation of the room's like button, and how the count and a praise layer react to
 * notifications. The first test wires a HeartLayout, a PraiseCountView and a PraiseBtnView by hand
 * in a plain activity. The others open full rooms through LiveRoomScreen or build a
 * PortraitPraiseLayer on its own. Server totals are read back through the room-info API, and the
 * main looper's clock is advanced by hand so that delayed work runs.
 */
package com.velreren.zt.live.room.praise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.notification.NotificationCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Taps on the praise button are counted on screen and sent to the live server in one batch; pressing the room's like button shrinks its icon and releasing it restores it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PraiseTest {

    @Before
    public void setUp() throws Exception {
        LiveRoomScreen.setUp();
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    /**
     * Fetches fresh room info on each call and returns the praise total the server reports at that
     * moment.
     */
    private static long praiseTotalOnServer(String roomId) {
        LiveRoomInfo info = ApiServiceFactory.create(LiveStudioApi.class).getLiveRoomInfo(roomId, "1").blockingFirst();
        return info.getProgramInfo().getPraiseTotal();
    }

    @Test
    public void tapsAreCountedAndSentToTheServer() throws Exception {
        // The room manager gets room 501's id, code, session and program info before any view
        // exists; the assert confirms the program info came back.
        LiveRoomManager.getInstance().setRoomId(501L);
        LiveRoomManager.getInstance().setRoomCode("501");
        LiveRoomManager.getInstance().setSessionId("s1");
        LiveRoomInfo info = ApiServiceFactory.create(LiveStudioApi.class).getLiveRoomInfo("501", "1").blockingFirst();
        LiveRoomManager.getInstance().updateRoomInfo(501L, info);
        assertNotNull(LiveRoomManager.getInstance().getProgramInfo());
        long before = praiseTotalOnServer("501");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        HeartLayout hearts = new HeartLayout(activity);
        PraiseCountView count = new PraiseCountView(activity);
        PraiseBtnView button = new PraiseBtnView(activity);
        // The button is given the heart layout and the heart layout is given the count view; the
        // test reads the tap count from the count view.
        hearts.setPraiseCountView(count);
        button.setHeartLayout(hearts);
        root.addView(hearts);
        root.addView(count);
        root.addView(button);
        activity.setContentView(root);

        button.performClick();
        button.performClick();
        button.performClick();
        // All three clicks are counted on screen before anything is uploaded.
        assertEquals(3, count.getClickCount());

        // Up to 100 rounds, each advancing the main looper's clock by 500 ms (50 simulated seconds
        // in all) and sleeping 20 ms in real time for the server round trip, until the server
        // total changes.
        for (int i = 0; i < 100 && praiseTotalOnServer("501") == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        // A final idle lets the upload's result be handled; the server total must then be exactly
        // 3 higher, and the shown count must be back to 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 3, praiseTotalOnServer("501"));
        assertEquals(0, count.getClickCount());
    }

    @Test
    public void pressingTheRoomsLikeButtonShrinksItsIconAndCountsOneLike() throws Exception {
        RainbowLiveRoomActivity room = LiveRoomScreen.open("402").get();
        PraiseBtnView button = LiveRoomScreen.find(room.getWindow().getDecorView(), PraiseBtnView.class);
        View icon = button.findViewById(R.id.praise_btn_inner);
        // The icon's laid-out width is its full size; it must be above 0 for the shrink check
        // below to mean anything.
        int size = icon.getWidth();
        assertTrue(size > 0);

        // A down event at point (1, 1), held for 100 ms on the looper's clock before the width is
        // checked.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // While pressed, the width is 0.8 of full size, cut to an int: a 100 px icon becomes 80
        // and a 55 px icon becomes 44.
        assertEquals((int) (size * 0.8), icon.getLayoutParams().width);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Releasing restores the full width and counts one like in the room's count view.
        assertEquals(size, icon.getLayoutParams().width);
        assertEquals(1, ((PraiseCountView) room.findViewById(R.id.praise_count)).getClickCount());
    }

    @Test
    public void aCancelledPressRestoresTheLikeIconWithoutALike() throws Exception {
        RainbowLiveRoomActivity room = LiveRoomScreen.open("403").get();
        PraiseBtnView button = LiveRoomScreen.find(room.getWindow().getDecorView(), PraiseBtnView.class);
        View icon = button.findViewById(R.id.praise_btn_inner);
        int size = icon.getWidth();

        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A cancel in place of the up restores the size but counts no like.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(size, icon.getLayoutParams().width);
        assertEquals(0, ((PraiseCountView) room.findViewById(R.id.praise_count)).getClickCount());
    }

    @Test
    public void aRoomConfigArrivingBeforeTheTapsAreSentKeepsThemInTheShownCount() throws Exception {
        RainbowLiveRoomActivity room = LiveRoomScreen.open("404").get();
        PraiseBtnView button = LiveRoomScreen.find(room.getWindow().getDecorView(), PraiseBtnView.class);
        PraiseCountView count = room.findViewById(R.id.praise_count);
        // Waits until the room config and its praise part have loaded before tapping, so the later
        // dispatch of the config notification follows a loaded config.
        LiveRoomScreen.waitFor(() -> LiveRoomManager.getInstance().getRoomConfig() != null
                && LiveRoomManager.getInstance().getRoomConfig().praise != null);
        String before = count.getText().toString();

        button.performClick();
        String shown = count.getText().toString();
        assertNotEquals(before, shown);
        // The room-config notification is dispatched again with no arguments after the tap; the
        // shown text must stay as it was after the tap, keeping the unsent tap in it.
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_RECEIVE_ROOM_CONFIG);
        assertEquals(shown, count.getText().toString());
    }

    @Test
    public void turningToTheSecondPageKeepsThePortraitPraiseLayerHiddenWhilePraiseIsOff() {
        LiveRoomManager.getInstance().setRoomId(505L);
        // Room info parsed from JSON that sets only switcher.praiseOn to false, so praise is off
        // for room 505.
        LiveRoomManager.getInstance().updateRoomInfo(505L,
                new Gson().fromJson("{\"switcher\":{\"praiseOn\":false}}", LiveRoomInfo.class));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        PortraitPraiseLayer layer = new PortraitPraiseLayer();
        View view = layer.getView(controller.get());
        // The layer's view is created and the layer is put in portrait-full mode before the pager
        // notification is sent.
        layer.onScreenChanged(ScreenMode.PORTRAIT_FULL, 0, 0);

        // Page index 1 is the second page; the layer is released and the activity destroyed before
        // the check, and the view must still be GONE.
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_PORTFULL_PAGER_SELECTED, Integer.valueOf(1));
        layer.release();
        controller.destroy();
        assertEquals(View.GONE, view.getVisibility());
    }
}

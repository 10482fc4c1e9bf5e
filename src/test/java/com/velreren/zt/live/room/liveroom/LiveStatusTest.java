/*
 * Opens rooms through LiveRoomScreen, with statuses set on the local server's LiveHandler, and
 * checks which mask each room shows. The live's start and stop are driven by posting
 * NotificationCenter notices. The status a stop notice acts on is set on LiveRoomManager's program
 * info just before the notice is posted. mask() reads the player controller's current mask so each
 * test can wait on its type.
 */
package com.velreren.zt.live.room.liveroom;

import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.texts;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.masklayer.model.EndMask;
import com.velreren.zt.live.player.masklayer.model.LookBackMask;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.mask.NotStartMaskFragment;
import com.velreren.zt.live.room.notification.NotificationCenter;

import localserver.LiveHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The room's masks follow the live's play status and the live's start and stop notices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveStatusTest {

    @Before
    public void setUp() throws Exception {
        LiveRoomScreen.setUp();
    }

    /**
     * Returns null when the controller has no current mask, and otherwise the mask model it holds.
     */
    private static Object mask(RainbowLiveRoomActivity room) {
        LiveVideoView player = room.findViewById(R.id.live_player);
        return player.getDefaultController().getCurrentMask() == null ? null
                : player.getDefaultController().getCurrentMask().getMask();
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    @Test
    public void aComingLiveShowsItsCountdownUntilItStartsThenLooksBackWhenItStops() throws Exception {
        // Status 0 with a start time two hours ahead makes room 410 a live that has yet to begin.
        LiveHandler.setPlayStatus("410", 0, System.currentTimeMillis() + 2 * 3600_000L);
        RainbowLiveRoomActivity room = LiveRoomScreen.open("410").get();
        // The pre-start page is a fragment rather than a player mask, so the test waits for the
        // fragment.
        waitFor(() -> NotStartMaskFragment.find(room.getSupportFragmentManager()) != null);

        NotStartMaskFragment notStarted = NotStartMaskFragment.find(room.getSupportFragmentManager());
        assertNotNull(notStarted);
        List<String> shown = texts(notStarted.getView());
        assertTrue(shown.toString(), shown.contains("Demo live 410"));
        TextView countdown = notStarted.getView().findViewById(R.id.zt_ans_count_down);
        // The countdown must be three two-digit fields separated by colons; the failure message
        // shows the text that was found.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        // Both the subscribe and the share buttons must be visible on the pre-start page.
        assertEquals(View.VISIBLE, notStarted.getView().findViewById(R.id.zt_ans_btn_subscribe).getVisibility());
        assertEquals(View.VISIBLE, notStarted.getView().findViewById(R.id.zt_ans_btn_share).getVisibility());

        // the live starts: the pre-start page goes
        NotificationCenter.getInstance().postNotification(R.id.NID_ON_START_LIVE);
        waitFor(() -> NotStartMaskFragment.find(room.getSupportFragmentManager()) == null);
        assertNull(NotStartMaskFragment.find(room.getSupportFragmentManager()));

        // it stops with a look-back to follow
        LiveRoomManager.getInstance().getProgramInfo().setPlayStatus(4);
        NotificationCenter.getInstance().postNotification(R.id.NID_ON_STOP_LIVE);
        waitFor(() -> mask(room) instanceof LookBackMask);
        assertTrue(String.valueOf(mask(room)), mask(room) instanceof LookBackMask);
    }

    @Test
    public void aStopNoticeOnAnEndedLiveShowsTheEndMask() throws Exception {
        RainbowLiveRoomActivity room = LiveRoomScreen.open("411").get();
        // Room 411 needs no status set; the test waits until it plays with no mask before sending
        // the stop.
        waitFor(() -> ((LiveVideoView) room.findViewById(R.id.live_player)).getCurrentState().isPlaying());
        assertNull(mask(room));

        LiveRoomManager.getInstance().getProgramInfo().setPlayStatus(2);
        NotificationCenter.getInstance().postNotification(R.id.NID_ON_STOP_LIVE);
        waitFor(() -> mask(room) instanceof EndMask);
        assertTrue(String.valueOf(mask(room)), mask(room) instanceof EndMask);
    }

    @Test
    public void anEndedStudioEndsWithItsEndMask() throws Exception {
        // Status 2 is set from the start, the same status that produced the end mask after a stop
        // notice above.
        LiveHandler.setPlayStatus("412", 2, 0);
        RainbowLiveRoomActivity room = LiveRoomScreen.open("412").get();
        LiveVideoView player = room.findViewById(R.id.live_player);
        waitFor(() -> player.getCurrentState().isPlaying());
        // Once the room settles, the end mask must be up and the player must not be playing.
        assertTrue(String.valueOf(mask(room)), mask(room) instanceof EndMask);
        assertFalse(player.getCurrentState().isPlaying());
    }
}

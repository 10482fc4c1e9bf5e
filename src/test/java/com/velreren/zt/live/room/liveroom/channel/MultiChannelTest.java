/*
 * Uses LiveHandler.setChannels to give the server a multi-channel live, opens the first channel's
 * room and finds channel rows by their text. One test clicks a row and waits until LiveRoomManager
 * holds the other channel's program name and room code. The other turns the player to landscape,
 * shows its controls and checks that the channel button opens a dialog listing the channels. setUp
 * and tearDown prepare and close LiveRoomScreen around each test.
 */
package com.velreren.zt.live.room.liveroom.channel;

import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.findText;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.playctrl.SwitchChannelBtn;

import localserver.LiveHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A multi-channel live lists its channels under the player; choosing another channel enters that channel's room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiChannelTest {

    @Before
    public void setUp() throws Exception {
        LiveRoomScreen.setUp();
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    @Test
    public void choosingAChannelEntersItsRoom() throws Exception {
        LiveHandler.setChannels("450", "451");
        RainbowLiveRoomActivity room = LiveRoomScreen.open("450").get();
        View channels = room.findViewById(R.id.channel_ly);
        // Waits on the second channel's row because the list fills only after the room loads; the
        // assertion message lists every text in the view to show what was there instead.
        waitFor(() -> findText(channels, "Channel 451") != null);
        assertNotNull(LiveRoomScreen.texts(channels).toString(), findText(channels, "Channel 450"));

        View row = findText(channels, "Channel 451");
        // findText returns the text view, so the code climbs to the view whose parent is the
        // RecyclerView, that is the row item that takes the click.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // getProgramInfo may be null while the new room loads, so the check guards it before
        // comparing names.
        waitFor(() -> "Demo live 451".equals(LiveRoomManager.getInstance().getProgramInfo() == null ? null
                : LiveRoomManager.getInstance().getProgramInfo().getProgramName()));

        assertEquals("Demo live 451", LiveRoomManager.getInstance().getProgramInfo().getProgramName());
        // The room code changing to "451" shows the click entered the other channel's room, not
        // just its program.
        assertEquals("451", LiveRoomManager.getInstance().getRoomCode());
    }

    @Test
    public void theChannelButtonOpensTheChannelsAfterTurningToLandscape() throws Exception {
        LiveHandler.setChannels("452", "453");
        RainbowLiveRoomActivity room = LiveRoomScreen.open("452").get();
        waitFor(() -> findText(room.findViewById(R.id.channel_ly), "Channel 453") != null);
        LiveVideoView player = room.findViewById(R.id.live_player);
        player.switchScreenMode(ScreenMode.LANDSCAPE);
        // The switch-channel button is looked up inside the player, so the controls are made
        // visible first.
        player.getDefaultController().setControlVisible(true);

        LiveRoomScreen.find(player, SwitchChannelBtn.class).findViewById(R.id.tv_switch_channel).performClick();
        // The most recently created dialog is taken to be the channel sheet opened by the click.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet != null && sheet.isShowing());
        // The sheet's rows fill asynchronously, so the test waits for the other channel's text in
        // its window.
        waitFor(() -> findText(sheet.getWindow().getDecorView(), "Channel 453") != null);
        assertNotNull(findText(sheet.getWindow().getDecorView(), "Channel 453"));
    }
}

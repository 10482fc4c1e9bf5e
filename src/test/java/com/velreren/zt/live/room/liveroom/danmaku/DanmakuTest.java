/*
 * Opens rooms through LiveRoomScreen and, through bulletsOver, attaches a listener to the room
 * manager's danmaku controller. The listener records each added bullet's text with the colour of
 * the matching TextView inside the player. Messages arrive three ways: chat posted on the server
 * with LiveHandler.postChat, the viewer's own send through the landscape danmaku input in
 * sendInColour, and a MsgInfo handed straight to ChatManager. The tests compare the recorded map's
 * keys and colours, and an empty map in portrait means no bullet was added. sendInColour must
 * switch to landscape and tap to show the controls before the danmaku button can be clicked.
 */
package com.velreren.zt.live.room.liveroom.danmaku;

import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.find;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.findText;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.DefaultControllerView;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.ChatManager;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.playctrl.DanmakuBtn;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.ColoredDanmakuContainerView;

import localserver.LiveHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** In landscape, viewers' chat messages (the viewer's own too, in the colour chosen) fly over the room's picture as danmaku; in portrait they don't. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DanmakuTest {

    @Before
    public void setUp() throws Exception {
        LiveRoomScreen.setUp();
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    @Test
    public void chatMessagesCrossTheLandscapePicture() throws Exception {
        RainbowLiveRoomActivity room = LiveRoomScreen.open("480").get();
        LiveVideoView player = room.findViewById(R.id.live_player);
        // The listener is attached before any message is posted, so the first bullet cannot be
        // missed.
        Map<String, Integer> shown = bulletsOver(room, player);

        // portrait: no bullets over the picture
        LiveHandler.postChat("480", 70480L, "viewer", "first words");
        // Waiting until the message shows in the chat list makes the empty map mean no bullet was
        // added, not that the message had not yet arrived.
        waitFor(() -> findText(room.findViewById(R.id.chat_list_view), "first words") != null);
        assertTrue(shown.isEmpty());

        player.switchScreenMode(ScreenMode.LANDSCAPE);
        LiveHandler.postChat("480", 70480L, "viewer", "flying words");
        waitFor(() -> !shown.isEmpty());
        // A LinkedHashMap's keys print in insertion order, so this demands exactly one bullet with
        // this text.
        assertEquals("[flying words]", shown.keySet().toString());
    }

    @Test
    public void theViewersOwnMessageCrossesTheLandscapePictureInTheColourChosen() throws Exception {
        RainbowLiveRoomActivity room = LiveRoomScreen.open("481").get();
        LiveVideoView player = room.findViewById(R.id.live_player);
        Map<String, Integer> shown = bulletsOver(room, player);
        LiveRoomScreen.logIn("90481", "viewer");

        // under the input, the room's colours (white, red, blue); the viewer picks red
        sendInColour(player, 3, 1, "#FF4040", "my own words");
        waitFor(() -> !shown.isEmpty());
        assertEquals("[my own words]", shown.keySet().toString());
        assertEquals(0xFFFF4040, (int) shown.get("my own words"));
    }

    @Test
    public void aRoomOfBoughtColoursOffersTheViewerJustTheirsAndTheMessageFliesInOne() throws Exception {
        // the studio offers only the colours a viewer bought (dmFullShow 0): this one owns red and blue
        LiveHandler.setDmColors("482", 2L, 3L);
        RainbowLiveRoomActivity room = LiveRoomScreen.open("482").get();
        LiveVideoView player = room.findViewById(R.id.live_player);
        Map<String, Integer> shown = bulletsOver(room, player);
        LiveRoomScreen.logIn("90482", "viewer");
        // The colours are settled in the manager before the input opens, so the count of offered
        // colours is final.
        waitFor(() -> LiveRoomManager.getInstance().getDanmakuColors().size() == 2);

        // the input offers red and blue, not white; the viewer picks blue
        sendInColour(player, 2, 1, "#40A0FF", "bought words");
        waitFor(() -> !shown.isEmpty());
        assertEquals("[bought words]", shown.keySet().toString());
        assertEquals(0xFF40A0FF, (int) shown.get("bought words"));
    }

    @Test
    public void aMessageInAColourWrittenShortCrossesInWhite() throws Exception {
        RainbowLiveRoomActivity room = LiveRoomScreen.open("483").get();
        LiveVideoView player = room.findViewById(R.id.live_player);
        Map<String, Integer> shown = bulletsOver(room, player);
        player.switchScreenMode(ScreenMode.LANDSCAPE);

        // The message goes straight to ChatManager without the server; its colour "#F44" has only
        // three hex digits, and the test expects the bullet painted white, 0xFFFFFFFF.
        MsgInfo message = new MsgInfo();
        message.setMsgType(51);
        message.setContent("short colour words");
        message.setExtraInfo(new ExtraInfo());
        message.getExtraInfo().setColor("#F44");
        message.getExtraInfo().setFromUser(new ExtraInfo.UserInfo());
        message.getUserInfo().setUid(70483L);
        ChatManager.getInstance().postMessages(Collections.singletonList(message));
        waitFor(() -> shown.containsKey("short colour words"));
        // The map is printed as the failure message, so a wrong colour shows what was painted.
        assertEquals(shown.toString(), 0xFFFFFFFF, (int) shown.get("short colour words"));
    }

    /** Full screen, the viewer opens the player bar's danmaku input, sees this many colours, picks one and sends the text. */
    private static void sendInColour(LiveVideoView player, int offered, int pick, String colour, String text) throws Exception {
        // The picture is tapped after switching to landscape so the controls appear and the
        // danmaku button can be clicked.
        player.switchScreenMode(ScreenMode.LANDSCAPE);
        tap(find(player, DefaultControllerView.class));
        find(player, DanmakuBtn.class).findViewById(R.id.tv_send_msg).performClick();
        Dialog window = ShadowDialog.getLatestDialog();
        waitFor(window::isShowing);
        ColoredDanmakuContainerView bar = window.findViewById(R.id.top_container_view);
        // The colour row is taken to be the container's last child, and it must be visible with
        // exactly the offered count of colours.
        LinearLayout colours = (LinearLayout) bar.getChildAt(bar.getChildCount() - 1);
        assertTrue(colours.isShown());
        assertEquals(offered, colours.getChildCount());
        colours.getChildAt(pick).performClick();
        // Sending waits until the chosen colour is recorded as selected in LiveRoomManager, so the
        // message goes out after the pick has taken effect.
        waitFor(() -> LiveRoomManager.getInstance().getSelectedDanmakuColor() != null
                && colour.equals(LiveRoomManager.getInstance().getSelectedDanmakuColor().getColor()));
        ((EditText) window.findViewById(R.id.chat_edit_text)).setText(text);
        window.findViewById(R.id.chat_send_btn).performClick();
    }

    /** A finger's tap on the view (the picture: it shows the player's controls). */
    private static void tap(View view) {
        // Down and up share a down time and sit 50 ms apart at (10, 10), which the view receives
        // as a short tap rather than a long press.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The bullets the room's danmaku layer puts over the picture (text to painted colour), noted as each starts. */
    private static Map<String, Integer> bulletsOver(RainbowLiveRoomActivity room, LiveVideoView player) throws Exception {
        // Reads the private danmakuController field of SimpleLiveRoomManager by reflection, so the
        // room's manager must be that class or a subclass of it.
        java.lang.reflect.Field field = SimpleLiveRoomManager.class.getDeclaredField("danmakuController");
        field.setAccessible(true);
        IDanmakuController danmaku = (IDanmakuController) field.get(room.getRoomManager());
        final Map<String, Integer> shown = new LinkedHashMap<>();
        danmaku.setDanmakuListener(new IDanmakuController.DefaultDanmakuListener() {
            @Override
            public void onDanmakuAdded(BaseDanmaku bullet, MsgInfo msgInfo) {
                // Only bullets shown as a TextView inside the player are recorded, and two bullets
                // with the same text share one entry, the later colour winning.
                TextView view = findText(player, bullet.text.toString());
                if (view != null) {
                    shown.put(bullet.text.toString(), view.getCurrentTextColor());
                }
            }
        });
        return shown;
    }
}

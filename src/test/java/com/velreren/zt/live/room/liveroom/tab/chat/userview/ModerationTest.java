/*
 * Signs in as "room helper" in room 490 and moderates a chat line posted by user 70099. The test
 * taps the line, waits for the card fragment tagged "user_info" and works through three card
 * buttons. The admin and delete buttons are each followed by confirm, which taps the ok button of
 * the newest dialog; the ban button first opens an options dialog, whose one-day choice is tapped
 * before confirm. After each action, the test polls LiveHandler until the server records the
 * change.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.userview;

import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.findText;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.texts;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;
import com.velreren.zt.live.room.R;

import localserver.LiveHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A room manager taps a viewer's chat line: the card makes the viewer a manager, bans the viewer and deletes the message on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModerationTest {

    @Before
    public void setUp() throws Exception {
        LiveRoomScreen.setUp();
        // The test expects this account to have manager rights in room 490; the card's admin
        // button must become enabled for it.
        LiveRoomScreen.logIn("90490", "room helper");
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    /** Taps the confirm button of the confirmation dialog now showing. */
    private static void confirm() {
        // Takes the newest dialog, so it must run right after the tap that opened the
        // confirmation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The ok id comes from the chat module's resources.
        dialog.findViewById(com.velreren.zt.live.room.chat.R.id.ok).performClick();
    }

    @Test
    public void theUserCardModeratesTheViewer() throws Exception {
        // The returned id is the one checked in the server's deleted messages at the end.
        String msgId = LiveHandler.postChat("490", 70099L, "spammer", "buy cheap followers");
        RainbowLiveRoomActivity room = LiveRoomScreen.open("490").get();
        waitFor(() -> findText(room.findViewById(R.id.chat_list_view), "buy cheap followers") != null);

        // Tapping the message text opens the sender's card.
        findText(room.findViewById(R.id.chat_list_view), "buy cheap followers").performClick();
        waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("user_info") != null);
        UserInfoDialogFragment card = (UserInfoDialogFragment) room.getSupportFragmentManager().findFragmentByTag("user_info");
        View cardView = card.getDialog().getWindow().getDecorView();
        assertTrue(texts(cardView).toString(), texts(cardView).contains("spammer"));
        // The admin button may start disabled or hidden, so the test waits for both conditions
        // before tapping it.
        waitFor(() -> cardView.findViewById(R.id.tv_admin).isEnabled()
                && cardView.findViewById(R.id.tv_admin).getVisibility() == View.VISIBLE);

        // make the viewer a room manager
        cardView.findViewById(R.id.tv_admin).performClick();
        confirm();
        // The server lists managers by user id as a string.
        waitFor(() -> LiveHandler.managers("490").contains("70099"));
        assertTrue(LiveHandler.managers("490").contains("70099"));

        // ban the viewer for a day
        cardView.findViewById(R.id.tv_ban).performClick();
        // The ban options dialog is now the newest one; its option is found by its string text.
        ViewGroup options = ShadowDialog.getLatestDialog().findViewById(com.velreren.zt.live.room.chat.R.id.layout);
        findText(options, room.getString(com.velreren.zt.live.room.chat.R.string.dialog_ban_one_day)).performClick();
        confirm();
        waitFor(() -> LiveHandler.banned("490").contains("70099"));
        assertTrue(LiveHandler.banned("490").contains("70099"));

        // delete the message
        cardView.findViewById(R.id.tv_del_msg).performClick();
        confirm();
        // The deleted list is checked by the id returned from postChat.
        waitFor(() -> LiveHandler.deletedMessages("490").contains(msgId));
        assertTrue(LiveHandler.deletedMessages("490").toString(), LiveHandler.deletedMessages("490").contains(msgId));
    }
}

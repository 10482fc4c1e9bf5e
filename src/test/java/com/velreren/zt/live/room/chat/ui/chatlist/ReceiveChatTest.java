/*
 * Opens live room 510 through the shared LiveRoomScreen helpers as logged-in viewer 70511 and
 * waits for the welcome line. The local server's LiveHandler then posts one message of each of
 * seven types from user 70510. The chat list is checked for a line per kind, matched either
 * through string resources or through the message's own text. Last, a connect-failure notice of
 * type -303 is posted, tapped to open its help dialog fragment, and closed through that fragment's
 * close button.
 */
package com.velreren.zt.live.room.chat.ui.chatlist;

import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.findText;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.rowOf;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.texts;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.DialogFragment;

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

import java.util.List;

/**
 * The chat tab welcomes the viewer, then shows each kind of message the chat room delivers as its own line;
 * a tap on a connect-failure notice opens its help, which its close button closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiveChatTest {

    @Before
    public void setUp() throws Exception {
        // LiveRoomScreen prepares the shared environment, and closeRooms in tearDown closes any
        // room a test opened.
        LiveRoomScreen.setUp();
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    @Test
    public void eachKindOfMessageShowsInTheChatList() throws Exception {
        LiveRoomScreen.logIn("70511", "Bea");
        RainbowLiveRoomActivity room = LiveRoomScreen.open("510").get();
        View list = room.findViewById(R.id.chat_list_view);
        // the welcome line names the room's anchor
        waitFor(() -> findText(list, "Demo Anchor") != null);

        // The types are posted in this order; the last one carries unique text, so the test waits
        // for it and checks the earlier lines afterwards.
        LiveHandler.postMessage("510", 1000, 70510L, "Ada", "");
        LiveHandler.postMessage("510", 51, 70510L, "Ada", "hello all");
        LiveHandler.postMessage("510", 1010, 70510L, "Ada", "");
        LiveHandler.postMessage("510", 2000, 70510L, "Ada", "");
        LiveHandler.postMessage("510", 1001, 70510L, "Ada", "");
        LiveHandler.postMessage("510", 1002, 70510L, "Ada", "");
        LiveHandler.postMessage("510", 1016, 70510L, "Ada", "your message is being checked");
        waitFor(() -> findText(list, "your message is being checked") != null);

        List<String> shown = texts(list);
        // Five messages were posted with empty content, and one of these five string resources
        // must appear as a row for each. rowOf returns a negative index when no row has the text,
        // and the whole list of shown texts is used as the failure message.
        for (int text : new int[]{R.string.zt_chat_entered, R.string.zt_chat_followed, R.string.zt_chat_sent_gift,
                R.string.zt_chat_became_admin, R.string.zt_chat_banned}) {
            assertTrue(shown.toString(), rowOf(list, room.getString(text)) >= 0);
        }
        assertTrue(shown.toString(), rowOf(list, "hello all") >= 0);
        assertTrue(shown.toString(), rowOf(list, "Demo Anchor") >= 0);

        // This overload takes only the room, the type and the text, with no sender.
        LiveHandler.postMessage("510", -303, "Chat connection failed, tap for help");
        waitFor(() -> rowOf(list, "Chat connection failed") >= 0);
        // The tap on the notice opens its help, which is found by the fragment tag
        // "ConnectFailureHelpDialogFragment".
        findText(list, "Chat connection failed").performClick();
        waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("ConnectFailureHelpDialogFragment") != null);
        DialogFragment help = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("ConnectFailureHelpDialogFragment");
        assertTrue(help.getDialog().isShowing());
        help.getView().findViewById(R.id.close_btn).performClick();
        // The close button must remove the fragment itself, not just hide its dialog.
        waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("ConnectFailureHelpDialogFragment") == null);
    }
}

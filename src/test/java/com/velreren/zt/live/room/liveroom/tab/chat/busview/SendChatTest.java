/*
 * Drives the chat tab's ChatInputView in room 420 through LiveRoomScreen. As a guest, a tap must
 * only raise the helper's login counter. After logIn, a tap opens an input dialog, where an empty
 * send shows a toast and typed text must appear in the chat list once it returns from the server.
 * tearDown closes the room.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.busview;

import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.find;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.findText;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.tab.chat.bottomview.ChatInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The chat tab's input: a guest is asked to log in; a signed-in user's message comes back in the chat list; an empty one is not sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendChatTest {

    @Before
    public void setUp() throws Exception {
        LiveRoomScreen.setUp();
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    @Test
    public void theInputSendsAMessageThatComesBackInTheList() throws Exception {
        RainbowLiveRoomActivity room = LiveRoomScreen.open("420").get();
        // The input view is found by class inside the chat bottom container.
        ChatInputView input = find(room.findViewById(R.id.chat_bottom_container), ChatInputView.class);
        assertNotNull(input);

        // a guest taps the input: the room asks the app to log in, no input window opens
        input.performClick();
        // The counter is exactly 1 after one tap by a guest.
        assertEquals(1, LiveRoomScreen.loginRequests);
        // No dialog exists at all, so no input window was created.
        assertNull(ShadowDialog.getLatestDialog());

        LiveRoomScreen.logIn("90420", "viewer");
        input.performClick();
        // The newest dialog is the input window opened by this tap.
        Dialog window = ShadowDialog.getLatestDialog();
        assertNotNull(window);
        assertTrue(window.isShowing());

        // an empty message is not sent
        window.findViewById(R.id.chat_send_btn).performClick();
        // An empty send shows the empty-message tip as a toast.
        assertEquals(room.getString(R.string.zt_input_msg_empty_tips), ShadowToast.getTextOfLatestToast());

        ((EditText) window.findViewById(R.id.chat_edit_text)).setText("hello from the input");
        window.findViewById(R.id.chat_send_btn).performClick();
        // The message shows up only after it comes back, so the test polls the chat list for it.
        waitFor(() -> findText(room.findViewById(R.id.chat_list_view), "hello from the input") != null);
        assertNotNull(findText(room.findViewById(R.id.chat_list_view), "hello from the input"));
        // Still 1: taps made after logging in did not ask for a login again.
        assertEquals(1, LiveRoomScreen.loginRequests);
    }
}

/*
 * Runs the room's chat list against the local server with a logged-in viewer. setUp starts the
 * server, initialises Fresco and the live room SDK, and makes user 90002 the current passport
 * user; tearDown destroys any chat controller a test started and resets the user. The first test
 * loads room 402's info, starts a ChatController on its chat id, sends a plain message, waits for
 * it to appear in a ChatListView and then taps it. The second test feeds the list directly with no
 * server involved. waitFor advances the main looper's clock so that polling driven by that clock
 * can run.
 */
package com.velreren.zt.live.room.chat.ui.chatlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportBase;
import com.velreren.zt.live.base.LiveParams;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.AccountHandler;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.LiveRoomSdk;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.chat.ChatItemStyleImpl;
import com.velreren.zt.live.room.liveroom.chat.PlainSendAction;
import com.velreren.zt.live.room.liveroom.tab.chat.userview.UserInfoDialogFragment;
import com.velreren.zt.live.room.liveroom.tabs.chat.ChatController;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A message sent in the room shows as a line of the chat list; tapping it opens the sender's card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatListTest {

    /**
     * Room 402's info as the server returned it; its chat id is what the controller is started on.
     */
    private LiveRoomInfo loaded;
    /**
     * Set only by the first test; tearDown checks for null because the second test never creates a
     * controller.
     */
    private ChatController controller;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        // the user card's avatar is a drawee, as the app's Application sets up
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication(), null, null, false);
        // The account handler's login does nothing, so no login page is started; the viewer is
        // logged in through PassportBase below instead.
        LiveRoomSdk.init(RuntimeEnvironment.getApplication(), new LiveParams.LiveParamsBuilder().build(),
                new AccountHandler() {
                    @Override
                    public void login(Context context) {
                    }
                }, null, null);
        // A user with uid, name and cookie is made current and marked logged in, so the message is
        // sent as that viewer.
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.uid = "90002";
        response.uname = "viewer";
        response.cookie_qencry = "cookie-90002";
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        PassportBase.setCurrentUser(user);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        // A fresh UserInfo replaces the logged-in one so that later tests do not start logged in.
        PassportBase.setCurrentUser(new UserInfo());
    }

    /**
     * Polls for up to 600 rounds, each moving the main looper 100 ms ahead and sleeping 10 ms of
     * real time so background threads can progress, for at most 60 s of looper time. It returns
     * quietly even if the condition never holds, leaving the caller's assertion to fail.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            // the chat connection fetches every two seconds of the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // A last idle runs whatever was posted while the condition turned true, such as binding
        // the new row.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first, parent before children, and returns the first TextView whose text
     * contains the substring, or null if no view in the tree matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSentMessageShowsInTheListAndOpensTheUserCard() throws Exception {
        final long liveId = 402L;
        LiveRoomManager.getInstance().setRoomId(liveId);
        LiveRoomManager.getInstance().setRoomCode("402");
        // blockingFirst waits for the server's reply, so the info is in hand before the room
        // manager and the controller use it.
        loaded = ApiServiceFactory.create(LiveStudioApi.class).getLiveRoomInfo("402", "2").blockingFirst();
        LiveRoomManager.getInstance().updateRoomInfo(liveId, loaded);
        assertNotNull(loaded);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatListView list = new ChatListView(activity);
        list.setItemViewConfig(new ChatItemStyleImpl());
        activity.setContentView(list);

        controller = new ChatController(activity);
        controller.setChatId(loaded.getChatInfo().getChatId());
        controller.start();
        // The send's own result is ignored; success is judged only by the line showing up in the
        // list.
        new PlainSendAction().sendMessage("hello chat list", null).subscribe(o -> { });
        waitFor(() -> findText(list, "hello chat list") != null);
        TextView line = findText(list, "hello chat list");
        assertNotNull(line);

        // Tapping the line is expected to open the sender's card as a fragment tagged "user_info".
        line.performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("user_info") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("user_info") instanceof UserInfoDialogFragment);
    }

    @Test
    public void aBurstOfMoreThanTwoHundredMessagesAfterAFewShowsTheBurst() throws Exception {
        // No server or controller is involved here: the messages are handed to the list directly.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            ChatListView list = new ChatListView(screen.get());
            list.setItemViewConfig(new ChatItemStyleImpl());
            screen.get().setContentView(list);
            // Five lines are shown first, then a batch of 250 in a single call.
            list.showMessages(lines("early ", 5));
            list.showMessages(lines("burst ", 250));
            shadowOf(Looper.getMainLooper()).idle();
            // The count is 250, not 255, so the five earlier lines are gone from the adapter after
            // the burst, while the batch's last line, "burst 249", must still be in the view tree.
            assertEquals(250, list.adapter.getItemCount());
            assertNotNull(findText(list, "burst 249"));
        } finally {
            // Runs even when an assertion fails, so the activity is torn down before the next
            // test.
            screen.pause().stop().destroy();
        }
    }

    /**
     * Builds count messages of type 51, the type the other chat tests use for plain text, with
     * contents running from prefix + 0 up to prefix + (count - 1).
     */
    private static List<MsgInfo> lines(String prefix, int count) {
        List<MsgInfo> lines = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MsgInfo line = new MsgInfo();
            line.setMsgType(51);
            line.setNickName("viewer");
            line.setContent(prefix + i);
            lines.add(line);
        }
        return lines;
    }
}

/*
 * Checks the chat path end to end against the local server. A RoomInfoLoader loads room 401's info
 * and hands it to LiveRoomManager. A listener for message type 51 is added to ChatManager, a
 * ChatController is started on the room's chat id, and a PlainSendAction sends one message. The
 * test waits until both the send's result and the echoed message have arrived, then checks that
 * there is exactly one of each.
 */
package com.velreren.zt.live.room.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.velreren.zt.live.base.LiveParams;
import com.velreren.zt.live.room.AccountHandler;
import com.velreren.zt.live.room.chat.ChatManager;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.MsgInfoListener;
import com.velreren.zt.live.room.LiveRoomSdk;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.VersionInfo;
import com.velreren.zt.live.room.liveroom.chat.PlainSendAction;
import com.velreren.zt.live.room.liveroom.tabs.chat.ChatController;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A chat message sent in a live room comes back to the room through its chat connection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatRoomTest {

    /**
     * Written by the loader's callback and read by waitFor's condition.
     */
    private LiveRoomInfo loaded;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        LiveRoomSdk.init(RuntimeEnvironment.getApplication(), new LiveParams.LiveParamsBuilder().build(),
                new AccountHandler() {
                    @Override
                    public void login(Context context) {
                    }
                }, null, null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 600 rounds of 100 ms on the looper's clock plus 10 ms of real sleep each, and
        // returns quietly if the condition never holds.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            // the chat connection fetches every two seconds of the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSentMessageArrivesThroughTheChatConnection() throws Exception {
        final long liveId = 401L;
        LiveRoomManager.getInstance().setRoomId(liveId);
        LiveRoomManager.getInstance().setRoomCode("401");
        RoomInfoLoader loader = new RoomInfoLoader(RuntimeEnvironment.getApplication(), new LiveRoomListener() {
            @Override
            public void onRoomInfo(LiveRoomInfo liveRoomInfo, boolean fromCache) {
                loaded = liveRoomInfo;
                LiveRoomManager.getInstance().updateRoomInfo(liveId, liveRoomInfo);
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public boolean onVersionUpdate(VersionInfo versionInfo) {
                return false;
            }
        });
        // Loading is asynchronous, so the test waits for the callback to set loaded.
        loader.loadRoomInfo("401", "1");
        waitFor(() -> loaded != null);
        // as a room does when it closes: a loader left listening would ask a later test's room for its initialAttach on login
        loader.release();
        assertNotNull(loaded);

        final List<MsgInfo> received = new ArrayList<>();
        // The listener receives only type 51 and is added before the controller starts, so the
        // echoed message cannot arrive with no one listening.
        MsgInfoListener listener = received::add;
        ChatManager.getInstance().addListener(51, listener);
        ChatController controller = new ChatController(RuntimeEnvironment.getApplication());
        controller.setChatId(loaded.getChatInfo().getChatId());
        controller.start();

        final List<Object> sent = new ArrayList<>();
        // Every value the send emits is collected, and exactly one is expected.
        new PlainSendAction().sendMessage("hello live room", null).subscribe(sent::add);
        waitFor(() -> !received.isEmpty() && !sent.isEmpty());
        // Cleanup runs before the assertions, so the controller and listener are removed even when
        // a check below fails.
        controller.destroy();
        ChatManager.getInstance().removeListener(51, listener);

        assertEquals(1, sent.size());
        assertEquals(1, received.size());
        assertEquals("hello live room", received.get(0).getContent());
        // The test never supplies a message id, so a non-null id shows the message came back
        // through the chat path.
        assertTrue(received.get(0).getMsgId() != null);
    }
}

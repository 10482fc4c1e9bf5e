/*
 * Checks end to end that a reply to a host message is sent to the server and then attached to that
 * message. It starts the local server, initialises the SDK and loads room 801's info. It registers
 * an observer for the reply-completed notification, has the server create a host message, and
 * sends a reply through HostReplySender. The main looper is pumped until the observer fires. The
 * test then checks the notified object and the reply's text and author.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.velreren.zt.live.base.LiveParams;
import com.velreren.zt.live.room.AccountHandler;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyResultContent;
import com.velreren.zt.live.room.LiveRoomSdk;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.notification.NotificationCenter;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A reply to the host's message goes to the server and shows first under that message at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostReplyTest {

    @Test
    public void replyIsSentAndShownUnderTheHostMessage() throws Exception {
        // The room-info request below goes to the local server, so the server must be running
        // before that fetch.
        LocalServer.ensureStarted();
        LiveRoomSdk.init(RuntimeEnvironment.getApplication(), new LiveParams.LiveParamsBuilder().build(),
                new AccountHandler() {
                    @Override
                    public void login(Context context) {
                    }
                }, null, null);
        // The room's id, code and info are set before any reply is sent; the info is the server's
        // answer for room 801, fetched synchronously with blockingFirst.
        LiveRoomManager.getInstance().setRoomId(801L);
        LiveRoomManager.getInstance().setRoomCode("801");
        LiveRoomManager.getInstance().updateRoomInfo(801L, ApiServiceFactory.create(LiveStudioApi.class)
                .getLiveRoomInfo("801", "81").blockingFirst());
        List<Object> completed = new ArrayList<>();
        // The observer records only the single parameter of each reply-completed notification; the
        // list stays empty until one arrives, and that ends the wait loop below.
        NotificationCenter.getInstance().addObserver((id, args) ->
                completed.add(args.get(NotificationCenter.KEY_ARGS_SINGLE_PARAMETER)), R.id.NID_REPLY_COMPLETED);

        // The comment id comes from the server, so the host message built next points at a comment
        // that exists there.
        long commentId = localserver.LiveHandler.postHostMessage("801", "who is coming tonight?");
        // Gson builds a HostMsg with only msgId and commentId set; for example,
        // {"msgId":"m1","commentId":42} when the server returned 42.
        HostMsgData.HostMsg hostMsg = new Gson().fromJson("{\"msgId\":\"m1\",\"commentId\":" + commentId + "}", HostMsgData.HostMsg.class);
        // The sender gets null for its first argument and for the second argument of sendMessage;
        // subscribe starts the send without waiting for it.
        new HostReplySender(null, hostMsg).sendMessage("thanks!", null).subscribe();
        // At most 500 rounds of about 10 ms each, roughly five seconds; each round idles the main
        // looper so posted work can run, and the loop stops as soon as a notification is recorded.
        for (int i = 0; i < 500 && completed.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(1, completed.size());
        // assertSame checks that the notification carries this very HostMsg object, not an equal
        // one.
        assertSame(hostMsg, completed.get(0));
        // The reply is expected as the first item of the message's comment detail, with the sent
        // text and the logged-in user's name.
        ReplyResultContent reply = hostMsg.getCommentDetail().items.get(0);
        assertEquals("thanks!", reply.content);
        assertEquals(com.velreren.zt.live.room.LoginHelper.getUserName(), reply.userInfo.uname);
    }
}

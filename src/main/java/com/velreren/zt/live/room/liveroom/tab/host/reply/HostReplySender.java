/*
 * Sends reply text as a comment on one host message and serves as the sender an input window uses.
 * sendMessage reads the live track id and chat id from LiveRoomManager at call time and builds the
 * call through ReplyApi. For each result flagged for local display, it builds a host comment from
 * the text and posts NID_REPLY_COMPLETED with the host message. setHostMsg swaps the target before
 * the next send.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ReplyApi;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplySendResultInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindowController;
import com.velreren.zt.live.room.notification.NotificationCenter;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class HostReplySender implements InputWindowController.MessageSender {

    /**
     * The message being replied to: its comment id goes with each reply, and it is the payload of
     * the completion notification.
     */
    HostMsgData.HostMsg hostMsg;

    public HostReplySender(InputWindowController controller, HostMsgData.HostMsg hostMsg) {
        this.hostMsg = hostMsg;
    }

    public void setHostMsg(HostMsgData.HostMsg hostMsg) {
        this.hostMsg = hostMsg;
    }

    @Override
    public Observable sendMessage(final String text, InputWindowController controller) {
        // With no target message this returns null instead of an Observable, so callers must check
        // before subscribing.
        if (hostMsg == null) return null;
        long trackId = LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo()
                .getLiveTrackId();
        long chatId = LiveRoomManager.getInstance().getChatInfo().getChatId();

        return ApiServiceFactory.create(ReplyApi.class).sendComment(trackId, chatId, hostMsg.getCommentId(), text)
                .compose(new ApiServiceFactory.ResponseTransformer<ReplySendResultInfo>())
                .doOnNext(new Consumer<ReplySendResultInfo>() {
                    @Override
                    public void accept(ReplySendResultInfo info) throws Exception {
                        // Only results flagged for local display create the local comment and post
                        // the notification; other results pass through the stream untouched.
                        if (info.isLocalShow()) {
                            info.createHostComment(text, hostMsg);
                            NotificationCenter.getInstance()
                                    .postNotification(R.id.NID_REPLY_COMPLETED, hostMsg);
                        }
                    }
                });
    }
}

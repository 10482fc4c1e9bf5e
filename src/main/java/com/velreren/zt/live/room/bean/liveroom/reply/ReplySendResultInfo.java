package com.velreren.zt.live.room.bean.liveroom.reply;

import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.bean.HostMsgData;

import java.util.ArrayList;

/** Reply to sending a comment: its id, and whether the app shows it at once (localShow). */
public class ReplySendResultInfo {
    private long id;
    private boolean localShow;

    public boolean isLocalShow() {
        return localShow;
    }

    /** The sent comment as the list shows it: by the current user, now, replying to target. */
    public ReplyCommentInfo createReplyDetailComment(String text, ReplyCommentInfo target) {
        ReplyCommentInfo comment = new ReplyCommentInfo();
        comment.id = id;
        comment.content = text;
        comment.addTime = System.currentTimeMillis() / 1000L;
        ReplyResultContent.UserInfo me = new ReplyResultContent.UserInfo();
        me.uid = LoginHelper.getUserId();
        me.uname = LoginHelper.getUserName();
        me.icon = LoginHelper.getUserIcon();
        comment.userInfo = me;
        comment.replyTo = target == null ? null : target.userInfo;
        return comment;
    }

    /** Puts the sent reply first among the host message's replies, by the current user, now. */
    public void createHostComment(String text, HostMsgData.HostMsg hostMsg) {
        ReplyResultContent reply = new ReplyResultContent();
        reply.id = id;
        reply.content = text;
        reply.addTime = System.currentTimeMillis() / 1000L;
        ReplyResultContent.UserInfo me = new ReplyResultContent.UserInfo();
        me.uid = LoginHelper.getUserId();
        me.uname = LoginHelper.getUserName();
        me.icon = LoginHelper.getUserIcon();
        reply.userInfo = me;
        if (hostMsg.getCommentDetail() == null) {
            hostMsg.setCommentDetail(new HostMsgData.CommentDetail());
        }
        if (hostMsg.getCommentDetail().items == null) {
            hostMsg.getCommentDetail().items = new ArrayList<>();
        }
        hostMsg.getCommentDetail().items.add(0, reply);
    }
}

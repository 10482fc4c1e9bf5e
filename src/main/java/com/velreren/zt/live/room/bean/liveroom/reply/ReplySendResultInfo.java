package com.velreren.zt.live.room.bean.liveroom.reply;

public class ReplySendResultInfo {
    private boolean localShow;

    public boolean isLocalShow() {
        return localShow;
    }

    // TODO createReplyDetailComment(String,ReplyCommentInfo) -> String

}

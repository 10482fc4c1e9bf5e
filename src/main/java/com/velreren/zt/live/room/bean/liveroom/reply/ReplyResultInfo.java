package com.velreren.zt.live.room.bean.liveroom.reply;

import java.util.List;

/** A page of comments on a host message, with the message's content and total reply count. */
public class ReplyResultInfo {
    public ReplyResultContent content;
    public int totalCount;
    public List<ReplyCommentInfo> comments;
}

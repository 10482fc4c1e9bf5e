package com.velreren.zt.live.room.bean.liveroom.reply;

import com.velreren.zt.live.room.chat.ExtraInfo;

import java.util.List;

/** A host message as the reply page shows it: its text or media, author, time, likes and reply count. */
public class ReplyResultContent {
    public long id;
    public int contentType;
    public String content;
    public List<ExtraInfo.ContentExt> contentExt;
    public UserInfo userInfo;
    /** Seconds since the epoch. */
    public long addTime;
    public int replyTotalCount;
    public boolean agree;
    public long likes;

    public static class UserInfo {
        public String uid;
        public String uname;
        public String icon;
    }
}

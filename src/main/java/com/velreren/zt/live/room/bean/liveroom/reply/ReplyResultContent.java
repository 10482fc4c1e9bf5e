package com.velreren.zt.live.room.bean.liveroom.reply;

import java.util.List;

public class ReplyResultContent {
    public List<Object> contentExt;
    public int contentType;
    public UserInfo userInfo;
    public String addTime;
    public String content;
    public String replyTotalCount;
    public String agree;
    public String likes;
    public long id;


    public static class UserInfo {
        public String uid;
        public String uname;
        public String icon;
    }
}

package com.velreren.zt.live.room.bean.liveroom.reply;

public class ReplyCommentInfo {
    public String id;
    public String addTime;
    public String likes;
    public String agree;
    public String userInfo;

}

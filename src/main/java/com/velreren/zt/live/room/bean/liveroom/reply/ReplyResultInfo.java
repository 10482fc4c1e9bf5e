package com.velreren.zt.live.room.bean.liveroom.reply;

import java.util.List;

public class ReplyResultInfo {
    public String content;
    public String totalCount;
    public List<Object> comments;

}

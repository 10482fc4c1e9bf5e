package com.velreren.zt.live.room.bean.liveroom;

/** One of the chat room's latest messages: its id, type, JSON body, sender and extra data. */
public class LastMsgBean {
    private String msgId;
    private int msgType;
    private String content;
    private long time;
    private long userId;
    private String nickName;
    private com.velreren.zt.live.room.chat.ExtraInfo extraInfo;

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public com.velreren.zt.live.room.chat.ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}

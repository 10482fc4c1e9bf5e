package com.velreren.zt.live.room.bean.liveroom;

/** One of the chat room's latest messages: its id, type and JSON body. */
public class LastMsgBean {
    private String msgId;
    private int msgType;
    private String content;
    private long time;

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

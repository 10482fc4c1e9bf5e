package com.velreren.zt.live.room.bean.liveroom;

/** Version notice in the room info: type 1 asks the listener whether to update. */
public class VersionInfo {
    private int type;
    private String msg;
    private String url;

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}

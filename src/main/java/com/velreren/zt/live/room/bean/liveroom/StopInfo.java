package com.velreren.zt.live.room.bean.liveroom;

/** What an ended live shows: a text and when the next live starts. */
public class StopInfo {
    private String text;
    private long nextStartTime;

    public String getText() {
        return text;
    }

    public long getNextStartTime() {
        return nextStartTime;
    }
}

package com.velreren.zt.live.room.chat;

/** One picture layout of a multi-stream program: the episode id that plays it. */
public class MultiLayout {
    private long qipuId;

    public long getQipuId() {
        return qipuId;
    }
}

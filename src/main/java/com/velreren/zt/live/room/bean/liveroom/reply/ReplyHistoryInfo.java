package com.velreren.zt.live.room.bean.liveroom.reply;

import java.util.List;

/** A page of the user's reply history; lastSeqNo asks for the next page while remaining is true. */
public class ReplyHistoryInfo {
    private List<ReplyHistoryItem> items;
    private String lastSeqNo;
    private boolean remaining;

    public List<ReplyHistoryItem> getItems() {
        return items;
    }

    public String getLastSeqNo() {
        return lastSeqNo;
    }

    public boolean isRemaining() {
        return remaining;
    }
}

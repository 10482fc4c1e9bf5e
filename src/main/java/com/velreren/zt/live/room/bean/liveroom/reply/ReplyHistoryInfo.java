package com.velreren.zt.live.room.bean.liveroom.reply;

import java.util.List;

public class ReplyHistoryInfo {
    private List<Object> items;
    private String lastSeqNo;
    private boolean remaining;

    public List<Object> getItems() {
        return items;
    }

    public String getLastSeqNo() {
        return lastSeqNo;
    }

    public boolean isRemaining() {
        return remaining;
    }

}

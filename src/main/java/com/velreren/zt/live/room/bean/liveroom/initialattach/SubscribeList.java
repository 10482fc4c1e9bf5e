package com.velreren.zt.live.room.bean.liveroom.initialattach;

import java.util.List;

public class SubscribeList {
    private List<Object> items;
    private String title;

    public List<Object> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    // TODO hasMore() -> boolean

}

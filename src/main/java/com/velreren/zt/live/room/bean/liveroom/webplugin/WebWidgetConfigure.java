package com.velreren.zt.live.room.bean.liveroom.webplugin;

import java.util.List;

public class WebWidgetConfigure {
    private List<Object> viewList;

    public List<Object> getViewList() {
        return viewList;
    }

}

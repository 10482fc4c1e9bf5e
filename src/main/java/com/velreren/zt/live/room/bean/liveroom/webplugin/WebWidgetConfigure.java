package com.velreren.zt.live.room.bean.liveroom.webplugin;

import java.util.List;

/** The web plugin layer's widgets for a studio. */
public class WebWidgetConfigure {
    private List<WebWidgetEntity> viewList;

    public List<WebWidgetEntity> getViewList() {
        return viewList;
    }
}

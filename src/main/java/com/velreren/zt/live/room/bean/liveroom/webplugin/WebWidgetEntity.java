package com.velreren.zt.live.room.bean.liveroom.webplugin;

import java.util.List;

/** One widget of the room's web plugin layer: what it shows (url or native view), where and how big. */
public class WebWidgetEntity {
    private int viewType;
    private String viewId;
    private List<String> positions;
    private int weight;
    private String url;
    private int positionType;
    private int sizeType;
    private int autoHidden;
    private String ext;

    public int getViewType() {
        return viewType;
    }

    public String getViewId() {
        return viewId;
    }

    public List<String> getPositions() {
        return positions;
    }

    public int getWeight() {
        return weight;
    }

    public String getUrl() {
        return url;
    }

    public int getPositionType() {
        return positionType;
    }

    public int getSizeType() {
        return sizeType;
    }

    public int getAutoHidden() {
        return autoHidden;
    }

    public String getExt() {
        return ext;
    }
}

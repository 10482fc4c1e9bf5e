package com.velreren.zt.live.room.bean.liveroom.webplugin;

public class WebWidgetEntity {
    private String viewType;
    private String viewId;
    private String positions;
    private String weight;
    private String url;
    private String positionType;
    private String sizeType;
    private String autoHidden;
    private String ext;

    public String getViewType() {
        return viewType;
    }

    public String getViewId() {
        return viewId;
    }

    public String getPositions() {
        return positions;
    }

    public String getWeight() {
        return weight;
    }

    public String getUrl() {
        return url;
    }

    public String getPositionType() {
        return positionType;
    }

    public String getSizeType() {
        return sizeType;
    }

    public String getAutoHidden() {
        return autoHidden;
    }

    public String getExt() {
        return ext;
    }

}

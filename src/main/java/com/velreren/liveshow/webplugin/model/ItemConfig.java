package com.velreren.liveshow.webplugin.model;

import java.util.List;

/**
 * One widget of the web plugin panel: a web page (view type 1) or a native view the host builds
 * (any other view type), the tab positions it shows in, its weight (heavier first) and the message
 * types its page asked for.
 */
public class ItemConfig {
    private int viewType;
    private String viewId;
    private List<String> positions;
    private int weight;
    private String url;
    private int positionType;
    private int sizeType;
    private int autoHidden;
    private String ext;
    private int index;
    private List<String> dataList;

    public boolean isNativeView() {
        return viewType != 1;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public List<String> getPositions() {
        return positions;
    }

    public void setPositions(List<String> positions) {
        this.positions = positions;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    /** 2: a wide button in the panel's column. */
    public int getSizeType() {
        return sizeType;
    }

    public void setSizeType(int sizeType) {
        this.sizeType = sizeType;
    }

    public int getAutoHidden() {
        return autoHidden;
    }

    public void setAutoHidden(int autoHidden) {
        this.autoHidden = autoHidden;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getIndex() {
        return index;
    }

    public List<String> getDataList() {
        return dataList;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }
}

package com.velreren.liveshow.webplugin.model;

import java.util.ArrayList;

/** A room message handed to the plugin pages; it may carry widgets to add and view ids to show. */
public class WebPluginMessage {
    private String msgType;
    private String content;
    private ArrayList<ItemConfig> widgets;
    private ArrayList<String> viewIds;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<ItemConfig> getWidgets() {
        return widgets;
    }

    public void setWidgets(ArrayList<ItemConfig> widgets) {
        this.widgets = widgets;
    }

    public ArrayList<String> getViewIds() {
        return viewIds;
    }

    public void setViewIds(ArrayList<String> viewIds) {
        this.viewIds = viewIds;
    }
}

/*
 * Three host ids held as plain strings; each reads null until its setter is called, and the
 * setters accept null without checks.
 */
package com.velreren.liveshow.webplugin.model;

/** The host's ids the plugin pages are opened with. */
public class WebPluginParams {
    private String appId;
    private String channelId;
    private String sceneId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}

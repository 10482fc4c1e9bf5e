package com.iqiyi.video.qyplayersdk.core.data.model;

/** The signed-in user as the core knows it (the core's answer to its user-info command, JSON). */
public class PlayerUserInfo {
    private final String json;

    public PlayerUserInfo(String json) {
        this.json = json == null ? "" : json;
    }

    public String getJson() {
        return json;
    }
}

package com.iqiyi.video.qyplayersdk.core.data.model;

/** The signed-in user as the core knows it (the core's answer to its user-info command, JSON). */
public class PlayerUserInfo {
    private final String json;

    public PlayerUserInfo(String json) {
        this.json = json == null ? "" : json;
    }

    /** The user's video type as the core knows it (2 and 4 are VR); the system core tells none (0). */
    public int getVideoType() {
        return 0;
    }

    public String getJson() {
        return json;
    }
}

package com.velreren.zt.live.room.bean;

/** The "follow the anchor" card's content: the anchor's name and avatar and the tip text. */
public class FansFollowGuide {
    private String name;
    private String avatar;
    private String tips;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTips() {
        return tips;
    }
}

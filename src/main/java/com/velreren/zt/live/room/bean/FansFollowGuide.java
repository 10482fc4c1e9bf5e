package com.velreren.zt.live.room.bean;

public class FansFollowGuide {
    private String tips;

    public void setTips(String tips) {
        this.tips = tips;
    }

}

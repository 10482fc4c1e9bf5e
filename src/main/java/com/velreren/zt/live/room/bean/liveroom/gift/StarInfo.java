package com.velreren.zt.live.room.bean.liveroom.gift;

public class StarInfo {
    private String starId;
    private String starIcon;
    private String starName;
    private String relateGifts;

    public String getStarId() {
        return starId;
    }

    public String getStarIcon() {
        return starIcon;
    }

    public String getStarName() {
        return starName;
    }

    public String getRelateGifts() {
        return relateGifts;
    }

}

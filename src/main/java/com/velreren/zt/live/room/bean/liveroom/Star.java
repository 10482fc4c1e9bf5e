package com.velreren.zt.live.room.bean.liveroom;

public class Star {
    private RankList rankList;
    private String unit;
    private String action;

    public RankList getRankList() {
        return rankList;
    }

    public String getUnit() {
        return unit;
    }

    public String getAction() {
        return action;
    }

}

package com.velreren.zt.live.room.bean.liveroom;

public class FansRank {
    private RankList rankList;
    private String unit;

    public RankList getRankList() {
        return rankList;
    }

    public String getUnit() {
        return unit;
    }

}

package com.velreren.zt.live.room.bean.liveroom;

public class Fans {
    private Object selfRank;
    private String unit;
    private String action;
    private RankList rankList;

    public Object getSelfRank() {
        return selfRank;
    }

    public String getUnit() {
        return unit;
    }

    public String getAction() {
        return action;
    }

    public RankList getRankList() {
        return rankList;
    }

}

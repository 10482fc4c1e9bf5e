/*
 * FansRank is a list of ranking entries with one shared unit string.
 */
package com.velreren.zt.live.room.bean.liveroom;

import java.util.List;

public class FansRank {
    private List<RankList> rankList;
    private String unit;

    public List<RankList> getRankList() {
        return rankList;
    }

    public String getUnit() {
        return unit;
    }

}

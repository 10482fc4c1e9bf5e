package com.velreren.zt.live.room.bean.liveroom;

import java.util.List;

public class Star {
    private List<RankList> rankList;
    private String tabName;
    private String unit;
    private String action;

    public List<RankList> getRankList() {
        return rankList;
    }

    /** The title of this list's tab on the rank page. */
    public String getTabName() {
        return tabName;
    }

    public String getUnit() {
        return unit;
    }

    public String getAction() {
        return action;
    }

}

/*
 * Fans is one ranking tab: its entries, the user's own entry, and the unit and action strings
 * shown with the values. The entries and selfRank share the RankList type.
 */
package com.velreren.zt.live.room.bean.liveroom;

import java.util.List;

public class Fans {
    private RankList selfRank;
    private String unit;
    private String action;
    private List<RankList> rankList;
    private String tabName;

    public RankList getSelfRank() {
        return selfRank;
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

    public List<RankList> getRankList() {
        return rankList;
    }

}

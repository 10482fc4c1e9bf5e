/*
 * RankInfo holds the rank page's data: the star ranking, two fan rankings, a notice and a rule
 * URL. fans and totalFans share the Fans type, so both tabs have the same structure.
 */
package com.velreren.zt.live.room.bean.liveroom;

public class RankInfo {
    private Star star;
    private Fans fans;
    private Fans totalFans;
    private String notice;
    private String ruleUrl;

    public Star getStar() {
        return star;
    }

    public Fans getFans() {
        return fans;
    }

    public Fans getTotalFans() {
        return totalFans;
    }

    public String getNotice() {
        return notice;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

}

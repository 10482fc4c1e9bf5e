/*
 * One star of the gift panel: id, icon and name, plus relateGifts as Long values. Every field is
 * read-only here.
 */
package com.velreren.zt.live.room.bean.liveroom.gift;

import java.util.ArrayList;

public class StarInfo {
    private String starId;
    private String starIcon;
    private String starName;
    private ArrayList<Long> relateGifts;

    public String getStarId() {
        return starId;
    }

    public String getStarIcon() {
        return starIcon;
    }

    public String getStarName() {
        return starName;
    }

    public ArrayList<Long> getRelateGifts() {
        return relateGifts;
    }

}

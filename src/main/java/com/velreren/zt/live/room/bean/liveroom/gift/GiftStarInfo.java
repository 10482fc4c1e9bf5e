/*
 * Gift panel data as loaded: a list of stars, a list of gifts, and the default gifts as Long
 * values.
 */
package com.velreren.zt.live.room.bean.liveroom.gift;

import java.util.ArrayList;

public class GiftStarInfo {
    private ArrayList<StarInfo> starInfos;
    private ArrayList<GiftInfo> giftInfos;
    private ArrayList<Long> defaultGifts;

    public ArrayList<StarInfo> getStarInfos() {
        return starInfos;
    }

    public ArrayList<GiftInfo> getGiftInfos() {
        return giftInfos;
    }

    public ArrayList<Long> getDefaultGifts() {
        return defaultGifts;
    }

}

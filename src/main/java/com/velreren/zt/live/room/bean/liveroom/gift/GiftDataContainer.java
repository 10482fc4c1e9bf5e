/*
 * Bundles the gift panel's data: gift display entries, star summaries and the default gifts as one
 * string. Each setter stores the given reference and each getter returns it, so lists are shared
 * with the caller, not copied.
 */
package com.velreren.zt.live.room.bean.liveroom.gift;

import java.util.List;

import com.velreren.zt.live.giftpanel.f.GiftDisplayInfo;
import com.velreren.zt.live.giftpanel.f.GiftSummary;

import java.util.ArrayList;

public class GiftDataContainer {
    private ArrayList<GiftDisplayInfo> ztGiftInfos;
    private String defaultGifts;
    private ArrayList<GiftSummary> ztStarInfos;

    public void setZtGiftInfos(ArrayList<GiftDisplayInfo> ztGiftInfos) {
        this.ztGiftInfos = ztGiftInfos;
    }

    public void setDefaultGifts(String defaultGifts) {
        this.defaultGifts = defaultGifts;
    }

    public void setZtStarInfos(ArrayList<GiftSummary> ztStarInfos) {
        this.ztStarInfos = ztStarInfos;
    }


    public ArrayList<GiftDisplayInfo> getZtGiftInfos() {
        return ztGiftInfos;
    }

    public ArrayList<GiftSummary> getZtStarInfos() {
        return ztStarInfos;
    }

    public String getDefaultGifts() {
        return defaultGifts;
    }
}

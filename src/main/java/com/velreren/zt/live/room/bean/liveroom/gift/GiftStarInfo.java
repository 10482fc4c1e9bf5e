package com.velreren.zt.live.room.bean.liveroom.gift;

import java.util.List;

public class GiftStarInfo {
    private String starInfos;
    private List<GiftInfo> giftInfos;
    private String defaultGifts;

    public String getStarInfos() {
        return starInfos;
    }

    public List<GiftInfo> getGiftInfos() {
        return giftInfos;
    }

    public String getDefaultGifts() {
        return defaultGifts;
    }

}

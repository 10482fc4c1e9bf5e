package com.velreren.zt.live.room.bean.liveroom.gift;

/** A free gift received: which gift and how many the user now holds. */
public class FreeGiftInfo {
    private String giftId;
    private int giftNumber;

    public String getGiftId() {
        return giftId;
    }

    public int getGiftNumber() {
        return giftNumber;
    }
}

package com.velreren.zt.live.room.bean.liveroom.initialattach;

/** The room's free gift as the attach data gives it: the gift, its icon and whether it is all received. */
public class FreeGift {
    private String giftId;
    private String giftIcon;
    private int giftNumber;
    private boolean completed;

    public String getGiftId() {
        return giftId;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public int getGiftNumber() {
        return giftNumber;
    }

    public boolean isCompleted() {
        return completed;
    }
}

/*
 * Room props switch: whether gifts are on.
 */
package com.velreren.zt.live.room.bean.liveroom;

public class PropInfo {
    private boolean giftEnabled;

    public boolean isGiftEnabled() {
        return giftEnabled;
    }

}

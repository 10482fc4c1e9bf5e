package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * State change of one ad slot: the ad type (0 = pre-roll) and its state.
 */
public class CupidAdState {
    private final int adType;
    private final int adState;

    public CupidAdState(int adType, int adState) {
        this.adType = adType;
        this.adState = adState;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdState() {
        return adState;
    }
}

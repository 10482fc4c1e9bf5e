package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * State change of one ad slot: the ad type (0 = pre-roll) and its state.
 */
public class CupidAdState {
    private final int adType;
    private final int adState;
    private java.util.Map<String, Object> adExtra;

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

    /** More about the state (e.g. "wholeAdPosition" of a full-screen ad), null when there is none. */
    public java.util.Map<String, Object> getAdExtra() {
        return adExtra;
    }
}

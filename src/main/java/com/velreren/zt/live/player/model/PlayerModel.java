package com.velreren.zt.live.player.model;

/**
 * Which play modes the user may use, and the try-see trial of a paid stream. Only the plain stream
 * is free; VR, gyro and Dolby modes need rights this player has not been given. The trial is the
 * one the stream's play info grants; the try-see tip counts its remaining time down.
 */
public class PlayerModel {
    private int totalDuration;
    private int remainingDuration;
    private int productType;

    public int getTotalDuration() {
        return totalDuration;
    }

    public int getRemainingDuration() {
        return remainingDuration;
    }

    public void setRemainingDuration(int remainingDuration) {
        this.remainingDuration = remainingDuration;
    }

    /** 1 for a VIP product, anything else for buying the single video. */
    public int getProductType() {
        return productType;
    }

    public void setTrial(PlayInfo playInfo) {
        totalDuration = playInfo.trialDuration;
        remainingDuration = playInfo.trialDuration;
        productType = playInfo.productType;
    }

    public boolean isAllowed(PlayMode.Mode mode) {
        return mode == null;
    }
}

package com.iqiyi.video.qyplayersdk.cupid.data.model;

/** Kinds of ads shown outside the player and the pingbacks they send. */
public final class CupidConstants {
    private CupidConstants() {
    }

    public enum OutsideAdType {
        OUTSIDE_VIDEO_DIRECTED_AD
    }

    public enum OutsideAdPingbackType {
        OUTSIDE_AD_SHOW,
        OUTSIDE_AD_CLICK,
        OUTSIDE_AD_CLOSE
    }
}

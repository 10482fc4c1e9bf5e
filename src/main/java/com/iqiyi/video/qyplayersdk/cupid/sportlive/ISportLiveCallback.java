package com.iqiyi.video.qyplayersdk.cupid.sportlive;

/** The player's ad side as the sports-live ad manager asks it. */
public interface ISportLiveCallback {
    boolean isAdShowing();

    /** Asks for the ad of a stream event (FB_STAR, FB_ACTION, FB_GOALIN). */
    void requestShowAd(String eventType);
}

package com.iqiyi.video.qyplayersdk.cupid.sportlive;

/** Turns a live sports stream's SEI events into ad requests. */
public interface ISportLiveAdManager {
    /** An SEI message of the stream (type, payload, its length, the core's flag). */
    void onSeiEventCome(int type, byte[] seiArray, int length, String flag);

    void setSportLiveCallback(ISportLiveCallback callback);

    void removeSportLiveCallback();

    /** An ad asked for an event showed (true) or went (false). */
    void onSportLiveAdShowOrHide(String eventType, boolean isShow);

    void release();
}

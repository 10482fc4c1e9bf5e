package com.velreren.zt.live.room.bean.liveroom;

/** Reply to a playback feedback: the id the feedback was filed under. */
public class PlayFeedBackResult {
    private String feedbackId;

    public String getFeedbackId() {
        return feedbackId;
    }
}

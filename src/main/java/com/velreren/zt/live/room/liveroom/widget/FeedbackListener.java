package com.velreren.zt.live.room.liveroom.widget;

/** Told when the viewer asks to send play feedback (the error mask's feedback link). */
public interface FeedbackListener {
    void onFeedback();
}

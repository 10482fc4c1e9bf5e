package com.iqiyi.video.qyplayersdk.cupid.view.feedback;

/** Told when the viewer picked a reason in an ad's negative feedback panel. */
public class NegativeFeedbackCallback {
    public void onFeedbackClicked() {
    }
}

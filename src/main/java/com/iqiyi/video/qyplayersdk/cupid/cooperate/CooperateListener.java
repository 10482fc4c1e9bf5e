package com.iqiyi.video.qyplayersdk.cupid.cooperate;

/** An ad component told by the others to give way (hide) or to come back (show). */
public interface CooperateListener {
    void hide();

    /** @return whether the component showed */
    boolean show();

    void onVideoSizeChanged(boolean isToHalf, boolean isToFull);
}

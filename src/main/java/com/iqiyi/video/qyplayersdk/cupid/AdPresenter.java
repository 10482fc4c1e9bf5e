package com.iqiyi.video.qyplayersdk.cupid;

/**
 * What every ad view asks of the player's ad side: the player's and the video surface's size,
 * where the video starts, and whether the current ad's start was already reported.
 */
public interface AdPresenter {
    int getPlayerWidth();

    int getPlayerHeight();

    int getSurfaceWidth();

    int getSurfaceHeight();

    int getVideoTopOffset();

    boolean isAdStartReported();
}

package com.velreren.zt.live.player;

/**
 * A part of the player that follows the screen: told the new screen mode and size, and when
 * landscape turns over.
 */
public interface LayerParams {

    void onScreenChanged(ScreenMode screenMode, int width, int height);

    void onLandscapeReverse(boolean reverse);
}

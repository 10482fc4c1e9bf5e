package com.iqiyi.videoview.player;

/**
 * The host's say over the logo watermark: which corners show (obtainWaterMarkMode: 1 top only,
 * 2 bottom only, 3 none) and its own art in place of the player's.
 */
public interface IWaterMarkController {
    int obtainWaterMarkMode();

    boolean isNeedReplaceWaterMarkResource();

    android.graphics.drawable.Drawable[] getLandWaterMarkResource();

    android.graphics.drawable.Drawable[] getPotraitWaterMarkResource();
}

/*
 * Contract for the ways a bottom tip is placed over the player. It covers showing, updating and
 * hiding a tip, plus hooks for alignment, screen mode, landscape reversal, multi-view margins and
 * an extra vertical offset.
 */
package com.velreren.zt.live.player.bottomtip.position;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.item.BottomTip;
import com.velreren.zt.live.player.model.multivision.VisionLayout;

/**
 * 显示提示条的位置管理器接口
 */
public interface TipPresenter {
    void showTip(BottomTip tip);

    void setPlayerStateSource(PlayerStateSource playerStateSource);

    void setBottomAligned(boolean alignBottom);

    void hide();

    void updateTip(BottomTip tip);

    void onLandscapeReverse(boolean reverse);

    void onScreenChanged(ScreenMode screenMode, int width, int height);
    void setMultiViewMode(boolean multiViewEnabled, VisionLayout layout);
    void setTipOffset(float offset);
}

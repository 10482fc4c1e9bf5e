/*
 * Contract for one layer. The manager requests its view and layout params, sorts it by getOrder
 * into the lower or top container according to layAbovePlayerBtnsLayer, and then drives onShow,
 * cutout, multi-view and release calls on it.
 */
package com.velreren.zt.live.player.ui.extlayer;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.velreren.zt.live.player.LayerParams;
import com.velreren.zt.live.player.PlayerComponent;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.multivision.VisionLayout;

/**
 * 播放器上的扩展层
 */

public interface ExtLayer extends LayerParams, PlayerComponent {
    FrameLayout.LayoutParams getLayoutParams(ScreenMode screenMode);
    View getView(Activity activity);

    int getOrder();

    boolean layAbovePlayerBtnsLayer();

    void onShow();

    void release();

    void handleCutout(int orientation);

    boolean setMultiViewMode(boolean multiViewModeful, VisionLayout visionLayout);
}

/*
 * A BaseExtLayer whose order and above-buttons placement come from the constructor. It forwards
 * screen-change and landscape-reverse callbacks to a LayerParams delegate.
 */
package com.velreren.zt.live.player.ui.extlayer;

import com.velreren.zt.live.player.LayerParams;
import com.velreren.zt.live.player.ScreenMode;

/**
 * 把屏幕变化回调转交给 LayerParams 的层。
 */
public class DelegatingExtLayer extends BaseExtLayer {
    /**
     * May be null, in which case both forwarded callbacks do nothing.
     */
    private LayerParams delegate;
    private int order = 0;
    private boolean layAbove = false;

    public DelegatingExtLayer(int order, boolean layAbovePlayerBtnsLayer, LayerParams delegate) {
        this.order = order;
        layAbove = layAbovePlayerBtnsLayer;
        this.delegate = delegate;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public boolean layAbovePlayerBtnsLayer() {
        return layAbove;
    }

    @Override
    public void onScreenChanged(ScreenMode screenMode, int width, int height) {
        if (delegate != null) {
            delegate.onScreenChanged(screenMode, width, height);
        }
    }

    @Override
    public void onLandscapeReverse(boolean isClockWise) {
        if (delegate != null) {
            delegate.onLandscapeReverse(isClockWise);
        }
    }
}

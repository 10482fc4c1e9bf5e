/*
 * Rate switch tip entry exposing whether a switch is in progress and which rate, both read by
 * RateTipPresenter.bind; type 11.
 */
package com.velreren.zt.live.player.bottomtip.item;

import org.teldetix.video.mode.PlayerRate;

/**
 * 切换码率提示
 */
public abstract class RateTipItem implements BottomTip {

    /**
     * 是否正在切换
     */
    public abstract boolean isChanging();

    /**
     * 获取当前档次
     */
    public abstract PlayerRate getRate();

    @Override
    public int getType() {
        return 11;
    }

}

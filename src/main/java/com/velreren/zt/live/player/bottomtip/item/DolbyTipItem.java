/*
 * Dolby tip entry giving the trial end position, current and target modes and a persistence flag,
 * all read by DolbyTipPresenter.bind; type 11.
 */
package com.velreren.zt.live.player.bottomtip.item;

public abstract class DolbyTipItem implements BottomTip {

    /**
     * 获取试用结束位置
     */
    public abstract long getTrialEndPosition();

    /**
     * 获取当前状态
     */
    public abstract int getCurrentMode();

    /**
     * 获取目标状态
     */
    public abstract int getTargetMode();

    /**
     * 是否正在切换
     */
    public abstract boolean isPersistent();

    @Override
    public int getType() {
        return 11;
    }
}

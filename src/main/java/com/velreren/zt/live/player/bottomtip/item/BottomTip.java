/*
 * Contract for a bottom tip entry: it builds its own presenter and reports a type and a display
 * duration.
 */
package com.velreren.zt.live.player.bottomtip.item;

import com.velreren.zt.live.player.bottomtip.trysee.TipPresenter;

public interface BottomTip {

    /**
     * 创建tip实体的presenter
     */
    TipPresenter<? extends BottomTip> createPresenter();

    /**
     * tip实体的类型
     */
    int getType();

    /**
     * 展示时长
     */
    long getDuration();

}

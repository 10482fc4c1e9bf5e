/*
 * Text-only tip entry whose text ShowingTipPresenter binds; it reports type 10.
 */
package com.velreren.zt.live.player.bottomtip.item;

public abstract class ShowingTipItem implements BottomTip {

    /**
     * 获取展示文本
     */
    public abstract String getText();

    @Override
    public int getType() {
        return 10;
    }

}

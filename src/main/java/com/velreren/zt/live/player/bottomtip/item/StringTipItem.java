/*
 * Text tip entry whose text CustomTipPresenter binds; it reports type 12.
 */
package com.velreren.zt.live.player.bottomtip.item;

public abstract class StringTipItem implements BottomTip {

    /**
     * 获取展示文本
     */
    public abstract String getText();

    @Override
    public int getType() {
        return 12;
    }

}

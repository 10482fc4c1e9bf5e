/*
 * Plain message tip with a flag for the close icon, both read by DefaultTipPresenter.bind; it
 * reports type 11.
 */
package com.velreren.zt.live.player.bottomtip.item;

public abstract class DefaultTipItem implements BottomTip {

    /**
     * 是否展示关闭按钮
     */
    public abstract boolean isIconVisible();

    /**
     * 获取展示文本消息
     */
    public abstract String getMessage();

    @Override
    public int getType() {
        return 11;
    }

}

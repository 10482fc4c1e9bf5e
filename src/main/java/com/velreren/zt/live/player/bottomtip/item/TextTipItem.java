/*
 * Tip entry with a title, content and click callback; BufferingTipPresenter puts the title on its
 * button text view and the content in its text view.
 */
package com.velreren.zt.live.player.bottomtip.item;

import android.view.View;

public abstract class TextTipItem implements BottomTip {

    /**
     * 获取标题文案
     */
    public abstract CharSequence getTitle();

    /**
     * 获取详细文案
     */
    public abstract CharSequence getContent();

    /**
     * tip点击回调
     */
    public abstract void onTipClick(View view);

    @Override
    public int getType() {
        return 11;
    }

}

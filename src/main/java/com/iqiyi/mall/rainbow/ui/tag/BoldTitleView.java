/*
 * Pager tab title that keeps the superclass colour transition and also shows the selected title in
 * bold and deselected titles in normal weight.
 */
package com.iqiyi.mall.rainbow.ui.tag;

import android.content.Context;
import android.graphics.Typeface;

public class BoldTitleView extends net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView {
    public BoldTitleView(Context context) {
        super(context);
    }

    /**
     * onDeselected restores normal weight after the superclass handling, and onSelected switches to bold.
     */
    @Override
    public void onDeselected(int i, int i2) {
        super.onDeselected(i, i2);
        // A null family with a style picks the platform default typeface in that style.
        setTypeface(null, Typeface.NORMAL);
    }

    @Override
    public void onSelected(int i, int i2) {
        super.onSelected(i, i2);
        setTypeface(null, Typeface.BOLD);
    }
}

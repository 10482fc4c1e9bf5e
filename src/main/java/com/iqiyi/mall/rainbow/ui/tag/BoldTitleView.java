package com.iqiyi.mall.rainbow.ui.tag;

import android.content.Context;
import android.graphics.Typeface;

public class BoldTitleView extends net.lucode.hackware.magicindicator.e.c.e.a {
    public BoldTitleView(Context context) {
        super(context);
    }

    /**
     * a restores normal weight after the superclass handling, and b switches to bold.
     */
    @Override
    public void a(int i, int i2) {
        super.a(i, i2);
        setTypeface(null, Typeface.NORMAL);
    }

    @Override
    public void b(int i, int i2) {
        super.b(i, i2);
        setTypeface(null, Typeface.BOLD);
    }
}

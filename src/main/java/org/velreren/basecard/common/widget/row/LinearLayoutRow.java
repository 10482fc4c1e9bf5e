/*
 * A LinearLayout row that tells its layout listener helper about every layout pass and vertical
 * offset, after the base class has applied it. Focusability is also gated by the card config.
 * Unlike the frame row, it sends no notification on detach.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.velreren.basecard.common.config.CardConfig;
import org.velreren.basecard.common.utils.CardViewHelper;

public class LinearLayoutRow extends LinearLayout
{
    /*
     * layout listener helper
     * */
    private LayoutListenerHelper layoutHelper = new LayoutListenerHelper();
    /*
     * Row view helper
     * */
    CardViewHelper rowHelper = new CardViewHelper<>(this);

    public LinearLayoutRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moving by offset skips onLayout, so this override notifies listeners separately.
     */
    @Override
    public void offsetTopAndBottom(int offsetY) {
        super.offsetTopAndBottom(offsetY);
        layoutHelper.notifyLayoutChanged();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutHelper.notifyLayoutChanged();
    }

    /**
     * @return supportFocus & hasFocusable
     */
    @Override
    public boolean hasFocusable() {
        // When focus is disabled in the card config, the row reports no focusable descendants at
        // all.
        return CardConfig.supportFocus() && super.hasFocusable();
    }
}

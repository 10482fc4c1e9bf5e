/*
 * A RelativeLayout row that notifies its layout listener helper after each layout pass and
 * vertical offset, and lets the card config switch focus off. Measurement is guarded: an
 * ArrayIndexOutOfBoundsException from the relative measuring is logged instead of propagating, so
 * one bad measure pass does not crash the list.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.config.CardConfig;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CardViewHelper;

public class RelativeRowLayout extends RelativeLayout
{
    /*
     * Layout listener helper
     * */
    private LayoutListenerHelper layoutHelper = new LayoutListenerHelper();
    /*
     * Row view helper
     * */
    CardViewHelper rowHelper = new CardViewHelper<>(this);


    /**
     * Delegates with defStyleAttr 0, so both constructors run the same path.
     */
    public RelativeRowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeRowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only ArrayIndexOutOfBoundsException is caught. Other exceptions still propagate, and after a
     * caught failure the pass ends without rethrowing.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (ArrayIndexOutOfBoundsException e) {
            CardLogger.logError("RelativeRowLayout.onMeasure", e);
        }
    }

    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    public void offsetTopAndBottom(int offsetY) {
        // The base offset runs first, so listeners read the already moved position.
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
        // Both conditions must hold; the card config switch is checked first.
        return CardConfig.supportFocus() && super.hasFocusable();
    }
}

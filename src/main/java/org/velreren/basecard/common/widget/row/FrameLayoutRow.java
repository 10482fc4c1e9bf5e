/*
 * A FrameLayout row that reports position changes to its layout listener helper and lets the card
 * config switch focus off. Layout passes, vertical offsets and detaching from the window each call
 * notifyLayoutChanged after the base class has updated the view, so listeners see the final
 * position.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.velreren.basecard.common.config.CardConfig;
import org.velreren.basecard.common.utils.CardViewHelper;

public class FrameLayoutRow extends FrameLayout
{
    /*
     * Layout listener helper
     * */
    private LayoutListenerHelper layoutHelper = new LayoutListenerHelper();
    /**
     * Row view helper
     */
    CardViewHelper rowHelper = new CardViewHelper<>(this);

    public FrameLayoutRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * offsetTopAndBottom moves the view without a layout pass, so it needs its own notification.
     */
    @Override
    public void offsetTopAndBottom(int offsetY) {
        super.offsetTopAndBottom(offsetY);
        layoutHelper.notifyLayoutChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching also notifies listeners, so they see the row leaving the window.
        layoutHelper.notifyLayoutChanged();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutHelper.notifyLayoutChanged();
    }

    /**
     * @return supportFocus & hasFocusable
     */
    @Override
    public boolean hasFocusable() {
        // Reports focusable children only when the card config allows focus.
        return CardConfig.supportFocus() && super.hasFocusable();
    }

}

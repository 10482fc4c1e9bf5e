package com.iqiyi.mall.rainbow.ui.live.floating.view;

/** Distances in px the floating window keeps from the screen's edges while it is dragged. */
public class FloatingWindowMargins {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public FloatingWindowMargins(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}

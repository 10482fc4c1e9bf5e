/*
 * Lays out children in rows that wrap to the next row when the next child would cross the padded
 * width, like a flow of tags. onMeasure and onLayout run the same row walk: each visible child is
 * placed at the running x, x then advances by the child's width plus its horizontal spacing, and
 * each row is as tall as its tallest child. Per-child spacing lives in the nested LayoutParams;
 * params of any other type are converted to it with spacing 0.
 */
package com.iqiyi.mall.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new row when one no longer fits. Each child
 * keeps the horizontal spacing its LayoutParams give after it.
 */
public class MallTagsLayout extends ViewGroup {
    public MallTagsLayout(Context context) {
        super(context);
    }

    public MallTagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Space left for children once padding is taken off; a row wraps when it would cross this
        // width.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width the size carries no limit, so everything stays on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // x > 0 keeps a child wider than maxWidth alone on its own row instead of leaving an
            // empty row. With maxWidth 300 and three 100 px children spaced 20, x runs 0, 120,
            // 240, and the third wraps because 240 + 100 > 300.
            if (bounded && x > 0 && x + w > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            // The widest row is counted without the spacing after its last child; in the example
            // above the first row gives 220, not 240.
            width = Math.max(width, x + w);
            x += w + spacing(child);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Adds the last row, which the loop never closes.
        height += rowHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            // This uses the width the parent actually gave and doesn't check the spec mode, so the
            // rows here follow the final bounds.
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + w, getPaddingTop() + y + child.getMeasuredHeight());
            x += w + spacing(child);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    /**
     * Gap in pixels placed after the child; 0 for params that aren't this class's LayoutParams.
     */
    private static int spacing(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).horizontalSpacing : 0;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Copies only width and height, so a converted child starts with spacing 0.
        return new LayoutParams(p.width, p.height);
    }

    /**
     * Child params carrying horizontalSpacing, the gap after the child in pixels, 0 until
     * setHorizontalSpacing is called.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        int horizontalSpacing;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public void setHorizontalSpacing(int horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
        }
    }
}

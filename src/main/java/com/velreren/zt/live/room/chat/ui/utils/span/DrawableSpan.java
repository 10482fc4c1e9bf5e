/*
 * An image span over a Bitmap or a drawable resource. Its bounds are set at construction from the
 * intrinsic size, shifted right by offsetX. Its reported width adds extraWidth of trailing space
 * after the image. resize keeps the current top-left corner and changes only the width and height.
 */
package com.velreren.zt.live.room.chat.ui.utils.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public class DrawableSpan extends DynamicDrawableSpan {

    private Drawable drawable;
    private int offsetX = 0;
    private int extraWidth = 0;

    public DrawableSpan(Context context, Bitmap bitmap) {
        this(context, bitmap, 0, 0);
    }

    public DrawableSpan(Context context, Bitmap bitmap, int offsetX, int extraWidth) {
        // With a null context the BitmapDrawable is created without Resources.
        this.drawable = context != null ? new BitmapDrawable(context.getResources(), bitmap) : new BitmapDrawable(bitmap);
        setOffset(offsetX, extraWidth);
    }

    public DrawableSpan(Context context, int resId, int offsetX, int extraWidth) {
        this.drawable = context.getResources().getDrawable(resId);
        setOffset(offsetX, extraWidth);
    }

    private void setOffset(int offsetX, int extraWidth) {
        this.offsetX = offsetX;
        this.extraWidth = extraWidth;
        int width = drawable.getIntrinsicWidth();
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a fixed size,
        // so negative values are clamped to 0 to keep the bounds valid.
        width = width <= 0 ? 0 : width;
        int height = drawable.getIntrinsicHeight();
        height = height <= 0 ? 0 : height;
        // Example: a 40x40 image with offsetX 6 gets bounds (6,0,46,40). DynamicDrawableSpan takes
        // the right edge as the width, so the span is 46 px wide before extraWidth.
        drawable.setBounds(this.offsetX, 0, width + this.offsetX, height);
    }

    public void resize(int width, int height) {
        Rect r = drawable.getBounds();
        drawable.setBounds(r.left, r.top, width + r.left, height + r.top);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // Adds extraWidth after the image. When fm is not null, the superclass may also set ascent
        // and descent from the drawable's height.
        return super.getSize(paint, text, start, end, fm) + extraWidth;
    }

}

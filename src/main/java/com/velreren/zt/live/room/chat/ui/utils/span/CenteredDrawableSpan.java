/*
 * Centers an image span vertically on its text line. getSize rewrites the line's font metrics so
 * the drawable's height fits around the text's vertical center. draw then shifts the canvas so the
 * drawable's midpoint sits on that same center. Offsets, extra width and the drawable itself come
 * from DrawableSpan.
 */
package com.velreren.zt.live.room.chat.ui.utils.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the drawable vertically centered on the text line.
 */
public class CenteredDrawableSpan extends DrawableSpan {

    public CenteredDrawableSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public CenteredDrawableSpan(Context context, Bitmap bitmap, int offsetX, int extraWidth) {
        super(context, bitmap, offsetX, extraWidth);
    }

    public CenteredDrawableSpan(Context context, int res,  int offsetX, int extraWidth) {
        super(context, res, offsetX, extraWidth);
    }

    /**
     * Returns the y of the glyph box's midpoint. Example: ascent -28 and descent 8 give padding 36
     * and baseline 8 - 18 = -10, so the result lies 10 px above the text baseline y.
     */
    int computeBaseline(Paint paint, int y) {
        Paint.FontMetricsInt fmInt = paint.getFontMetricsInt();
        int padding = fmInt.descent - fmInt.ascent;
        int baseline = fmInt.descent - padding / 2;
        return y + baseline;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        y = computeBaseline(paint, y);
        // Moves up by half the drawable's height so its midpoint lands on that center; the bounds'
        // left edge already includes offsetX.
        canvas.translate(x, y - ((drawable.getBounds().bottom - drawable.getBounds().top) / 2));
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int centerY = fmPaint.ascent + fontHeight / 2;
            int drawableHeight = rect.bottom - rect.top;
            int topY = centerY - drawableHeight / 2;
            int bottomY = centerY + drawableHeight / 2;
            // Example: with ascent -28, descent 8 and a drawable 20 px tall, centerY is -10, so
            // top and ascent become -20 and bottom and descent become 0.
            fm.top = fm.ascent = topY;
            fm.bottom = fm.descent = bottomY;
        }
        // Passes null so the superclass does not overwrite the metrics set above. The width is
        // still the drawable's right edge plus extraWidth.
        return super.getSize(paint, text, start, end, null);
    }

}

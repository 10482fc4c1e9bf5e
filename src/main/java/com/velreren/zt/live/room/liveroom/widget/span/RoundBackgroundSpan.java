/*
 * Draws a span's text over a drawable as wide as the text plus padding on both sides, and reserves
 * a right margin so the following text starts clear of it.
 */
package com.velreren.zt.live.room.liveroom.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * Text drawn on a drawable (a rounded label such as "HOT"), with padding on both sides and a gap
 * after it before the following text.
 */
public class RoundBackgroundSpan extends ReplacementSpan {

    private final Drawable background;
    private final int marginRight;
    private int horizontalPadding;
    private Integer textColor;

    public RoundBackgroundSpan(Drawable background, int marginRight) {
        this.background = background;
        this.marginRight = marginRight;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // E.g. text measuring 40.4 px, padding 6 and margin 4: 40 + 12 + 4 = 56 px; fm is left
        // alone, so the line height does not change.
        return Math.round(paint.measureText(text, start, end)) + horizontalPadding * 2 + marginRight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        // Same width without the margin, 52 px in that example, running from the line's top to its
        // bottom.
        int width = Math.round(paint.measureText(text, start, end)) + horizontalPadding * 2;
        background.setBounds((int) x, top, (int) x + width, bottom);
        background.draw(canvas);
        // The paint is shared with the surrounding text, so its colour is put back after drawing.
        int color = paint.getColor();
        if (textColor != null) {
            paint.setColor(textColor);
        }
        canvas.drawText(text, start, end, x + horizontalPadding, y, paint);
        paint.setColor(color);
    }
}

/*
 * Replaces a stretch of text with an icon. getSize reserves the icon's width plus a margin, and
 * draw paints the icon at the span's start, centred vertically between the line's top and bottom.
 * The icon's bounds must be set before layout, since both methods read them.
 */
package com.iqiyi.video.adview.roll.vertical;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/** An icon in a line of text, centred on the line, with a margin after it. */
public class IconImageSpan extends ReplacementSpan {
    private final Drawable icon;
    private int iconMargin;

    public IconImageSpan(Drawable icon) {
        this.icon = icon;
    }

    public void setIconMargin(int margin) {
        iconMargin = margin;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The font metrics are left unchanged, so the icon does not change the line's height.
        return icon.getBounds().width() + iconMargin;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        canvas.save();
        // For example, top 0, bottom 40 and an icon 20 high give an offset of 10. The margin after
        // the icon is left empty.
        int transY = top + (bottom - top - icon.getBounds().height()) / 2;
        canvas.translate(x, transY);
        icon.draw(canvas);
        canvas.restore();
    }
}

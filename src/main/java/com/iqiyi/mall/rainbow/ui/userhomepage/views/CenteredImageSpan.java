/*
 * Draws an ImageSpan's drawable centred on the midpoint between the font's ascent and descent
 * lines instead of resting it on the baseline.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Midpoint of the glyph box minus half the drawable height; with y=100, ascent=-40,
        // descent=10 and bounds.bottom=30 this gives (110+60)/2-15=70, so the image spans 70 to
        // 100 around 85.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - d.getBounds().bottom / 2;

        // Saving and restoring keeps the translation from shifting anything drawn on the canvas
        // after this span.
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}

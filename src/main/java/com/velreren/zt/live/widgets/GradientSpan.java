/*
 * Draws its text with a vertical two-color gradient, and applyGradient wraps a whole string in one
 * such span. For layout, getSize reports the text's width and font metrics. Then draw paints the
 * same range with the gradient shader.
 */
package com.velreren.zt.live.widgets;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

public class GradientSpan extends ReplacementSpan {

    private int startColor;
    private int endColor;
    private int textWidth;

    public GradientSpan(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public static SpannableStringBuilder applyGradient(String text, int startColor, int endColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        GradientSpan gradientSpan = new GradientSpan(startColor, endColor);
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either end of the string is not covered by
        // the gradient.
        builder.setSpan(gradientSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The gradient runs from ascent to descent around this line's baseline y.
        LinearGradient linearGradient = new LinearGradient(0, y + paint.ascent(), 0, y + paint.descent(), startColor, endColor, Shader.TileMode.REPEAT);
        paint.setShader(linearGradient);
        // Draws only the start..end range at the x and baseline y given by layout, using the paint
        // that now carries the gradient.
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        textWidth = (int) paint.measureText(text, start, end);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Copying the paint's metrics keeps the line height the same as unspanned text. fm is null
        // when layout asks only for the width.
        if (fm != null) {
            fm.top = fontMetricsInt.top;
            fm.ascent = fontMetricsInt.ascent;
            fm.descent = fontMetricsInt.descent;
            fm.bottom = fontMetricsInt.bottom;
        }
        // Layout reserves this width for the replaced text.
        return textWidth;
    }
}

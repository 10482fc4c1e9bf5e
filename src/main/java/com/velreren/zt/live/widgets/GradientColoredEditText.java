/*
 * Paints the text with a left-to-right gradient across its measured width when two or more colours
 * are set on API 23 and up; otherwise the first colour set is used as the plain colour.
 */
package com.velreren.zt.live.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input whose text is painted with a horizontal gradient on API 23 and up, otherwise in the
 * first colour (the danmaku colour the viewer picked).
 */
public class GradientColoredEditText extends AppCompatEditText {

    private int[] gradientColors;

    public GradientColoredEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean supportsGradient() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        // Reset on every draw, so an earlier gradient does not linger once the colours are cleared
        // or the text is empty.
        paint.setShader(null);
        String text = getText() == null ? "" : getText().toString();
        if (gradientColors != null && gradientColors.length > 1 && !TextUtils.isEmpty(text) && supportsGradient()) {
            float textWidth = paint.measureText(text);
            // Spans x 0 to the whole text's width, with the colours evenly spaced and the end
            // colours held beyond it.
            paint.setShader(new LinearGradient(0, 0, textWidth, 0, gradientColors, null, Shader.TileMode.CLAMP));
        }
        super.onDraw(canvas);
    }

    public void setGradientColor(int[] gradientColors) {
        if (gradientColors != null && gradientColors.length > 0) {
            // Calls super so the override below does not clear the array that is set on the next
            // line.
            super.setTextColor(gradientColors[0]);
        } else {
            super.setTextColor(Color.WHITE);
        }
        this.gradientColors = gradientColors;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        gradientColors = null;
    }
}

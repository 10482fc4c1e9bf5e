/*
 * Paints the text with a horizontal gradient: setGradientColor stores the colors, and onDraw puts
 * a shader on the text paint before the normal draw. A plain setTextColor call turns the gradient
 * off.
 */
package com.velreren.zt.live.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GradientColoredTextView extends androidx.appcompat.widget.AppCompatTextView {

    private int [] gradientColors;
    private Paint paint;
    private Rect textBounds = new Rect();

    public GradientColoredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    private boolean supportsGradient() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        paint = getPaint();
        // The paint is reused across draws, so the old shader is cleared first. Otherwise text
        // would keep a stale gradient after the colors are removed.
        paint.setShader(null);
        if (gradientColors!=null&&gradientColors.length>1&&!TextUtils.isEmpty(text)&&supportsGradient()) {
            float textWidth = paint.measureText(text);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            // Runs from x = 0 across the measured text width with the colors evenly spaced, and
            // CLAMP extends the last color past that width.
            LinearGradient linearGradient = new LinearGradient(0, 0, textWidth, 0, gradientColors, null, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
        }
        super.onDraw(canvas);
    }

    public void setGradientColor(int[] gradientColors) {
        if (gradientColors != null && gradientColors.length > 0) {
            // Calls super so the override below does not clear the array. The first color shows
            // whenever the gradient is skipped, such as with one color or below API 23.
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

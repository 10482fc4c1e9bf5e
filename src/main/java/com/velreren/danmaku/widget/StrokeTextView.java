/*
 * Draws the text twice per frame: first as an outline with a stroke-style paint in the configured
 * color and width, then as the normal fill on top. When the text color is dark, the outline uses
 * opaque white instead. Each pass writes its color both into TextView's current-color field
 * through reflection and into the paint, so the superclass draw uses it.
 */
package com.velreren.danmaku.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velreren.danmaku.R;

import java.lang.reflect.Field;

/**
 * 带边框的TextView
 *
 */
public class StrokeTextView extends TextView {
	private int strokeColor;
	private int strokeWidth;
	TextPaint paint = getPaint();
	private boolean drawStroke = true;

	public StrokeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.DanmakuStrokeTextView, defStyleAttr, 0);

		strokeColor = arr.getColor(R.styleable.DanmakuStrokeTextView_stroke_border_color, Color.BLACK);
		// Without the attribute, the outline is 2 pixels wide.
		strokeWidth = arr.getDimensionPixelSize(R.styleable.DanmakuStrokeTextView_stroke_border_width, 2);
		arr.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// While the text color is dark, the outline is drawn in opaque white instead of the
		// configured stroke color.
		int outlineColor = strokeColor;
		if (isDarkColor(getTextColors().getDefaultColor())) {
			outlineColor = 0xffffffff;
		}
		if (drawStroke) {
			// The field is set as well as the paint because the superclass draw colors the paint
			// from that field.
			applyTextColor(outlineColor);
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Paint.Style.STROKE);
			super.onDraw(canvas);

			// The paint is put back to the real text color, zero width, no fake bold and no
			// shadow, so the second pass fills plainly over the outline.
			applyTextColor(getTextColors().getDefaultColor());
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setFakeBoldText(false);
			paint.setShadowLayer(0, 0, 0, 0);
		}
        // This runs in both cases, so with drawStroke false the view draws a single plain pass.
        super.onDraw(canvas);
	}

	private void applyTextColor(int color){
		try {
			// If the lookup or the write fails, the trace is printed and only the paint color
			// below takes effect.
			Field field_mCurTextColor = TextView.class.getDeclaredField("mCurTextColor");
			field_mCurTextColor.setAccessible(true);
			field_mCurTextColor.set(this, color);
			field_mCurTextColor.setAccessible(false);
		} catch (NoSuchFieldException | IllegalArgumentException| IllegalAccessException e) {
			e.printStackTrace();
		}
		paint.setColor(color);
	}


	private boolean isDarkColor(int color) {
		// This uses luma weights. Black gives darkness 1 (dark), white gives 0, and gray
		// 128,128,128 gives 1 - 128/255 ≈ 0.498, which is just under 0.5 and so counts as light.
		double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
		return darkness >= 0.5;
	}

}

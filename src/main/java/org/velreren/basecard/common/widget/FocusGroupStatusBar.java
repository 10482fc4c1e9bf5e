/*
 * Draws a page indicator: a rounded background and one small rounded rectangle per item. The item
 * at focusedIndex uses the focused color and the others use the unfocused color. Each color can be
 * replaced by a non-zero override field. Nothing is drawn unless there are at least two items and
 * activeCount is positive.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velreren.baselib.utils.display.DisplayUtils;

import java.util.List;

/**
 * FocusGroup的状态条
 *
 */
public class FocusGroupStatusBar extends View {

	private Paint paint;
		
	private RectF bounds;
	
	private List<RectF> itemRects;
	
	public static final int BACKGROUND_COLOR = Color.argb(0x42, 0x0, 0x0, 0x0);
	
	public static final int UNFOCUSED_COLOR = Color.argb(0x66, 0xff, 0xff, 0xff);
	
	public static final int FOCUSED_COLOR = Color.parseColor("#0bbe06");
	
	public int itemCount = 0;
	
	public int focusedIndex = 0;
	
	public int activeCount = 0;
	
	/**
	 * A zero override means the matching constant is used, so a fully transparent color cannot be
	 * set through these fields.
	 */
	protected int focusedColorOverride = 0;
	
	protected int unfocusedColorOverride = 0;
	
	protected int backgroundColorOverride = 0;
	
	public FocusGroupStatusBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initPaint();
	}
	
	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	public FocusGroupStatusBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// When this passes, bounds must be set and itemRects must hold at least itemCount
		// rectangles.
		if (itemCount > 1 && activeCount > 0) {
			paint.setColor(backgroundColorOverride == 0? BACKGROUND_COLOR : backgroundColorOverride);
			canvas.drawRoundRect(bounds, DisplayUtils.dipToPx(getContext(), 6.0f), DisplayUtils.dipToPx(getContext(), 6.0f), paint);
			for (int i = 0; i < itemCount; ++i) {
				if (i == focusedIndex) {
					paint.setColor(focusedColorOverride == 0? FOCUSED_COLOR : focusedColorOverride);
					
				} else {
					paint.setColor(unfocusedColorOverride == 0? UNFOCUSED_COLOR : unfocusedColorOverride);
				}
				// Items use a 2dp corner radius; the background uses 6dp.
				canvas.drawRoundRect(itemRects.get(i), DisplayUtils.dipToPx(getContext(), 2.0f), DisplayUtils.dipToPx(getContext(), 2.0f), paint);
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

/*
 * Clips the children of a RelativeLayout to rounded corners. Radii come from XML attributes, and a
 * shared radius is the default for any corner not set on its own. Children are drawn into an
 * offscreen layer. For each corner with a radius above zero, the area outside its quarter arc is
 * erased with DST_OUT before the layer is restored. Without attributes every radius is 0 and
 * nothing is cut.
 */
package com.iqiyi.danmaku.redpacket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.iqiyi.danmaku.R;

public class RoundCornerLayout extends RelativeLayout
{

	private float topLeftRadius;
	private float topRightRadius;
	private float bottomLeftRadius;
	private float bottomRightRadius;

	private Paint cornerPaint;
	private Paint layerPaint;

	public RoundCornerLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public RoundCornerLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		if (attrs != null)
		{
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout);
			float radius = array.getDimension(R.styleable.RoundCornerLayout_radius, 0);
			// With radius 8dp and topLeftRadius set to 0, the top-left corner stays square and the
			// other three get 8dp.
			topLeftRadius = array.getDimension(R.styleable.RoundCornerLayout_topLeftRadius, radius);
			topRightRadius = array.getDimension(R.styleable.RoundCornerLayout_topRightRadius, radius);
			bottomLeftRadius = array.getDimension(R.styleable.RoundCornerLayout_bottomLeftRadius, radius);
			bottomRightRadius = array.getDimension(R.styleable.RoundCornerLayout_bottomRightRadius, radius);
			array.recycle();
		}
		// Corner shapes are punched out of the drawn content with DST_OUT
		cornerPaint = new Paint();
		cornerPaint.setColor(0xffffffff);
		cornerPaint.setAntiAlias(true);
		cornerPaint.setStyle(Paint.Style.FILL);
		// Opaque white under DST_OUT fully clears the destination wherever the path is filled.
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		layerPaint = new Paint();
		layerPaint.setXfermode(null);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// The layer isolates the erase from whatever was drawn under this view; it spans the
		// canvas size rather than the view size.
		canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint,
				Canvas.ALL_SAVE_FLAG);
		super.dispatchDraw(canvas);
		drawTopLeftCorner(canvas);
		drawTopRightCorner(canvas);
		drawBottomLeftCorner(canvas);
		drawBottomRightCorner(canvas);
		canvas.restore();
	}

	private void drawTopLeftCorner(Canvas canvas)
	{
		if (topLeftRadius > 0)
		{
			Path topLeft = new Path();
			// Goes from (0,r) to the corner and across to (r,0), then arcs back to (0,r),
			// enclosing the sliver between corner and curve. With r 20, the arc belongs to the
			// circle centred at (20,20).
			topLeft.moveTo(0, topLeftRadius);
			topLeft.lineTo(0, 0);
			topLeft.lineTo(topLeftRadius, 0);
			topLeft.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
			topLeft.close();
			canvas.drawPath(topLeft, cornerPaint);
		}
	}

	private void drawTopRightCorner(Canvas canvas)
	{
		if (topRightRadius > 0)
		{
			int width = getWidth();
			Path topRight = new Path();
			topRight.moveTo(width - topRightRadius, 0);
			topRight.lineTo(width, 0);
			topRight.lineTo(width, topRightRadius);
			// The arc starts at angle 0, at point (w,r), and sweeps back through -90° to (w-r,0),
			// matching the path's start.
			topRight.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
			topRight.close();
			canvas.drawPath(topRight, cornerPaint);
		}
	}

	private void drawBottomLeftCorner(Canvas canvas)
	{
		if (bottomLeftRadius > 0)
		{
			int height = getHeight();
			Path bottomLeft = new Path();
			bottomLeft.moveTo(0, height - bottomLeftRadius);
			bottomLeft.lineTo(0, height);
			bottomLeft.lineTo(bottomLeftRadius, height);
			bottomLeft.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2,
					height), 90, 90);
			bottomLeft.close();
			canvas.drawPath(bottomLeft, cornerPaint);
		}
	}

	private void drawBottomRightCorner(Canvas canvas)
	{
		if (bottomRightRadius > 0)
		{
			int height = getHeight();
			int width = getWidth();
			Path bottomRight = new Path();
			bottomRight.moveTo(width - bottomRightRadius, height);
			bottomRight.lineTo(width, height);
			bottomRight.lineTo(width, height - bottomRightRadius);
			bottomRight.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width,
					height), 0, 90);
			bottomRight.close();
			canvas.drawPath(bottomRight, cornerPaint);
		}
	}
}

/*
 * Draws a rectangular outline as a progress indicator: a full background rectangle, with a second
 * stroke on top that starts at the top-left corner and runs clockwise for the part of the
 * perimeter given by progress over max. Colors, stroke widths and the starting progress are read
 * from XML attributes once, at construction, and copied into two paints. onMeasure stores the size
 * in fields that onDraw reads to place the corners inside the padding. setProgress changes the
 * value and requests a redraw.
 */
package com.iqiyi.mall.rainbow.ui.custumview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import com.iqiyi.mall.rainbow.R

class SquareProgress(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val tag   = "SquareProgress"
    private var backgroundColor = Color.GRAY
    private var progressColor = Color.BLUE
    private var backgroundStrokeWidth = 0
    private var progressStrokeWidth = 0
    /**
     * Initial value only; initAttributes always overwrites it with the XML progress attribute,
     * which defaults to 0.
     */
    private var progress = 30
    private val max = 100

    private var progressPaint: Paint? = null
    private var backgroundPaint: Paint? = null

    /**
     * Written by onMeasure and read by onDraw, so the drawing uses the size from the latest
     * measure pass.
     */
    private var measuredWidth = 0
    private var measuredHeight = 0

    init {
        initAttributes(context, attrs)
        // Attributes must be read first, because the paints copy the colors and stroke widths at
        // this moment; later changes to those fields do not reach the paints.
        initPaints()
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SquareProgress)
        backgroundColor = ta.getColor(R.styleable.SquareProgress_background_color, Color.GRAY)
        progressColor = ta.getColor(R.styleable.SquareProgress_progress_color, Color.BLUE)
        backgroundStrokeWidth = ta.getDimensionPixelSize(R.styleable.SquareProgress_background_stroke_width, 2)
        progressStrokeWidth = ta.getDimensionPixelSize(R.styleable.SquareProgress_progress_storke_width, 2)
        progress = ta.getInt(R.styleable.SquareProgress_progress, 0)
        // The TypedArray is recycled only after every value has been copied out.
        ta.recycle()
    }

    private fun initPaints() {
        progressPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = progressStrokeWidth.toFloat()
            color = progressColor
        }

        backgroundPaint = Paint().apply {
            isAntiAlias = true
            color = backgroundColor
            style = Paint.Style.STROKE
            strokeWidth = backgroundStrokeWidth.toFloat()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measuredWidth = measureWidth(widthMeasureSpec)
        measuredHeight = measureHeight(heightMeasureSpec)
        // Keeps the same values in the fields that onDraw uses.
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Content box after padding; the strokes are centred on its edges, so half of each stroke
        // width falls into the padding.
        val progressWidth = measuredWidth - (paddingLeft + paddingRight)
        val progressHeight = measuredHeight - (paddingTop + paddingBottom)

        // Corners clockwise from top-left: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left.
        val x0 = paddingLeft
        val y0 = paddingTop
        val x1 = paddingLeft + progressWidth
        val y1 = paddingTop
        val x2 = paddingLeft + progressWidth
        val y2 = paddingTop + progressHeight
        val x3 = paddingLeft
        val y3 = paddingTop + progressHeight

        val progressWidthF = (x2 - x0).toFloat()
        val progressHeightF = (y2 - y0).toFloat()
        val perimeter = 2 * (progressWidthF + progressHeightF)

        val backgroundPath = Path()
        backgroundPath.moveTo(x0.toFloat(), y0.toFloat())
        backgroundPath.lineTo(x1.toFloat(), y1.toFloat())
        backgroundPath.lineTo(x2.toFloat(), y2.toFloat())
        backgroundPath.lineTo(x3.toFloat(), y3.toFloat())
        backgroundPath.close()

        backgroundPaint?.apply { canvas.drawPath(backgroundPath, this) }

        var lastX: Float = x0.toFloat()
        var lastY: Float = y0.toFloat()

        // Float division, so for example progress 30 gives 0.3 rather than 0.
        val currentPercent = progress.toFloat()/max
        val progressPath = Path()
        progressPath.moveTo(lastX, lastY)
        if (currentPercent > 0 ) {
            when {
                // Each branch compares the fraction with the cumulative share of the edges so far.
                // For a 200 by 100 box (perimeter 600), progress 30 gives 180 px, below 200/600,
                // so the line stops at x0+180 on the top edge. Progress 40 gives 240 px, so it
                // ends 40 px down the right edge.
                currentPercent < (progressWidthF / perimeter) -> {
                    lastX = (x0 + perimeter * progress / max)
                    lastY = y0.toFloat()
                    progressPath.lineTo(lastX, lastY)
                }

                currentPercent < (progressWidthF + progressHeightF) / perimeter -> {
                    lastX = x1.toFloat()
                    lastY = (y0 + perimeter * progress / max - progressWidthF)
                    progressPath.lineTo(x1.toFloat(), y1.toFloat())
                    progressPath.lineTo(lastX, lastY)
                }

                // At exactly 50, the second test fails (0.5 is not below 0.5) and this branch
                // gives x0+600-100-300, which is x2, the bottom-right corner.
                currentPercent < (2 * progressWidthF + progressHeightF) / perimeter -> {
                    lastX = (x0 + perimeter - progressHeightF - perimeter * progress / max)
                    lastY = y2.toFloat()
                    progressPath.lineTo(x1.toFloat(), y1.toFloat())
                    progressPath.lineTo(x2.toFloat(), y2.toFloat())
                    progressPath.lineTo(lastX, lastY)
                }

                currentPercent < 1 -> {
                    lastX = x0.toFloat()
                    lastY = (y0 + perimeter - perimeter * progress / max)
                    progressPath.lineTo(x1.toFloat(), y1.toFloat())
                    progressPath.lineTo(x2.toFloat(), y2.toFloat())
                    progressPath.lineTo(x3.toFloat(), y3.toFloat())
                    progressPath.lineTo(lastX, lastY)
                }

                // Any progress at or above max draws the whole outline and closes it.
                currentPercent >= 1 -> {
                    progressPath.lineTo(x1.toFloat(), y1.toFloat())
                    progressPath.lineTo(x2.toFloat(), y2.toFloat())
                    progressPath.lineTo(x3.toFloat(), y3.toFloat())
                    progressPath.close()
                }
            }
        } else {
            // Zero or negative progress leaves only a zero-length segment at the top-left corner.
            progressPath.lineTo(lastX, lastY)
        }

        canvas.drawPath(progressPath, progressPaint!!)
    }

    private fun measureWidth(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        var length = MeasureSpec.getSize(measureSpec)
        // For EXACTLY, the given size is used as it is. For AT_MOST, the view takes the larger of
        // the offered size and its minimum plus padding, so it fills the space offered. For
        // UNSPECIFIED, it uses the minimum plus padding.
        if (mode != MeasureSpec.EXACTLY) {
            var defaultVal = suggestedMinimumWidth + paddingLeft + paddingRight
            if (mode == MeasureSpec.AT_MOST) {
                defaultVal = Math.max(defaultVal, length)
            }
            length = defaultVal
        }
        return length
    }

    private fun measureHeight(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        var length = MeasureSpec.getSize(measureSpec)
        if (mode != MeasureSpec.EXACTLY) {
            var defaultVal = suggestedMinimumHeight + paddingTop + paddingBottom
            if (mode == MeasureSpec.AT_MOST) {
                defaultVal = Math.max(defaultVal, length)
            }
            length = defaultVal
        }
        return length
    }

    /**
     * Values are not clamped; onDraw treats anything at or below 0 as empty and anything at or
     * above max as full.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }
}

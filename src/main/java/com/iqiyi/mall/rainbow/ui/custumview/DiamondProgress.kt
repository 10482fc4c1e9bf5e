/*
 * Draws a diamond outline inside the view's padded area and strokes a second path over it that
 * traces a share of the outline equal to curProgress out of maxProgress. init reads the XML
 * attributes first and then builds both paints from them. onMeasure caches the measured width and
 * height for onDraw. onDraw rebuilds both paths on every pass from the cached size and padding.
 * setCurProgress stores a new value and requests a redraw.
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
import kotlin.math.sqrt

/**
 * Describe: 自定义菱形进度
 */
class DiamondProgress constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    // 默认 背景画笔
    private val TAG = "DiamondProgress"
    /**
     * Both paints stay null until initView creates them during construction, and onDraw draws a
     * path only when its paint is non-null.
     */
    private var backPaint: Paint? = null

    // 默认 进度画笔
    private var progressPaint: Paint? = null


    // 背景色
    private var backColor = Color.GRAY

    // 进度色
    private var progressColor = Color.BLUE

    // 背景边线宽度
    private var backWidth = 0

    // 进度边线宽度
    private var progressWidth = 0


    // 最大进度，默认是100
    private val maxProgress = 100

    // 当前进度
    private var curProgress = 30

    // 控件宽高
    private var vHeight = 0
    /**
     * Written only in onMeasure and read in onDraw, so the diamond follows the measured size minus
     * padding.
     */
    private var vWidth = 0


    // 构造函数(自定义属性)
    init {
        // Must run before initView, because the paints copy the colors and stroke widths read
        // here.
        initAttrs(context, attrs)
        initView()
    }

    // 初始化自定义属性
    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.DiamondProgress)
        backColor = arr.getColor(R.styleable.DiamondProgress_progress_back_color, Color.GRAY)
        progressColor = arr.getColor(R.styleable.DiamondProgress_progress_color, Color.BLUE)
        backWidth = arr.getDimensionPixelSize(R.styleable.DiamondProgress_progress_back_width, 2)
        progressWidth = arr.getDimensionPixelSize(R.styleable.DiamondProgress_progress_width, 2)
        // The attribute default is 0, so without progress_int the field's initial 30 is
        // overwritten and no progress is drawn.
        curProgress = arr.getInt(R.styleable.DiamondProgress_progress_int, 0)
        arr.recycle()
    }

    // 初始化画笔
    private fun initView() {
        progressPaint = Paint()
        progressPaint?.run {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = progressWidth.toFloat()
            color = progressColor
        }

        backPaint = Paint()
        backPaint?.run {
            isAntiAlias = true
            color = backColor
            style = Paint.Style.STROKE
            strokeWidth = backWidth.toFloat()
        }
    }

    /**
     * 测量高度 xml文件
     */
    private fun measureHeight(measureSpec: Int): Int {
        var result = 0
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        // EXACTLY, as for a fixed size or match_parent, takes the parent's size as is.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize
        } else {
            result = suggestedMinimumHeight + paddingBottom + paddingTop
            if (specMode == MeasureSpec.AT_MOST) {
                // Under AT_MOST the larger of the padded minimum and the offered size wins, so
                // wrap_content fills all the space offered. UNSPECIFIED keeps the padded minimum.
                result = Math.max(result, specSize)
            } else {
                //UNSPECIFIED
            }
        }
        return result
    }

    /**
     * 测量宽度 xml文件
     */
    private fun measureWidth(measureSpec: Int): Int {
        var result = 0
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize
        } else {
            // Same rules as measureHeight, using horizontal padding.
            result = suggestedMinimumWidth + paddingLeft + paddingRight
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.max(result, specSize)
            } else {
                //UNSPECIFIED
            }
        }
        return result
    }

    // 测量
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        vWidth = measureWidth(widthMeasureSpec)
        vHeight = measureHeight(heightMeasureSpec)
        // Replaces whatever super.onMeasure set, using the values just cached.
        setMeasuredDimension(vWidth, vHeight)
    }

    // 绘制
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        var px = 0.0f
        var py = 0.0f

        // wc and hc are the content box, and halving them uses integer division, so a width of 101
        // gives a half-width of 50.
        var wc = vWidth - paddingRight - paddingLeft
        var hc = vHeight - paddingTop - paddingBottom
        val pl = paddingLeft
        val pt = paddingTop
        val pr = paddingLeft
        val pb = paddingTop
        val pr2 = paddingLeft + wc
        val pb2 = paddingTop + hc
        val pl3 = paddingLeft
        val pb3 = paddingTop + hc
        // len is the content box's diagonal. It only appears as len/(len*4) and its multiples,
        // which reduce to the quarter boundaries 0.25, 0.5 and 0.75.
        val len: Float = sqrt(((pr2 - pl) * (pr2 - pl) + (pb2 - pt) * (pb2 - pt)).toDouble())
            .toFloat()

        //实线
        var prePath = Path()
        // The vertices are top, left, bottom and right, so the outline runs counterclockwise on
        // screen, as does the progress path below.
        prePath.moveTo((pl + wc / 2).toFloat(), (pt).toFloat())
        prePath.lineTo(pl.toFloat(), (pt + hc / 2).toFloat())
        prePath.lineTo((pl3 + wc / 2).toFloat(), (pb3).toFloat())
        prePath.lineTo((pr2).toFloat(), (pb2 - hc / 2).toFloat())
        prePath.close()
        backPaint?.let {
            canvas.drawPath(prePath, it)
        }

        //进度线
        var realPath = Path()
        realPath.moveTo((pl + wc / 2).toFloat(), (pt).toFloat())
        // Float division, so the XML default of 0 gives 0, and 30 would give 0.3, which falls in
        // the second quarter.
        val percent = curProgress / maxProgress.toFloat()
        if (percent > 0) {
            if (percent < len / (len * 4)) {
                // First quarter, running from the top vertex toward the left. With p=0.125 this
                // gives (pl+wc/4, pt+hc/4), the middle of that edge.
                px = pl + (1 - percent * 4) * wc / 2
                py = pt + percent * hc * 2
                realPath.lineTo(px, py)
            } else if (percent < len * 2 / (len * 4)) {
                // Second quarter, passing the left vertex. With p=0.375 this gives (pl+wc/4,
                // pt+3hc/4).
                px = pl + (percent * 4 - 1) * wc / 2
                py = pt + percent * hc * 2
                realPath.lineTo(pl.toFloat(), (pt + hc / 2).toFloat())
                realPath.lineTo(px, py)
            } else if (percent < len * 3 / (len * 4)) {
                // Third quarter, passing the bottom vertex. With p=0.625 this gives (pl+3wc/4,
                // pt+3hc/4).
                px = (pl3 + wc / 2) + (percent * 4 - 2) * wc / 2
                py = pb3 - (percent * 4 - 2) * hc / 2
                realPath.lineTo(pl.toFloat(), (pt + hc / 2).toFloat())
                realPath.lineTo((pl3 + wc / 2).toFloat(), (pb3).toFloat())
                realPath.lineTo(px, py)
            } else if (percent < 1) {
                // Fourth quarter, passing the right vertex. With p=0.875 this gives (pl+3wc/4,
                // pt+hc/4).
                px = pr2 - (percent * 4 - 3) * wc / 2
                py = (pb2 - hc / 2) - (percent * 4 - 3) * hc / 2
                realPath.lineTo(pl.toFloat(), (pt + hc / 2).toFloat())
                realPath.lineTo((pl3 + wc / 2).toFloat(), (pb3).toFloat())
                realPath.lineTo((pr2).toFloat(), (pb2 - hc / 2).toFloat())
                realPath.lineTo(px, py)
            } else if (percent >= 1) {
                // At 100 or more, the whole outline is drawn and closed back to the top vertex.
                px = (pl + wc / 2).toFloat()
                py = pt.toFloat()
                realPath.lineTo(pl.toFloat(), (pt + hc / 2).toFloat())
                realPath.lineTo((pl3 + wc / 2).toFloat(), (pb3).toFloat())
                realPath.lineTo((pr2).toFloat(), (pb2 - hc / 2).toFloat())
                realPath.close()
            }
        } else {
            // At zero or below, the path is a zero-length segment at the top vertex.
            px = (pl + wc / 2).toFloat()
            py = pt.toFloat()
            realPath.lineTo(px, py)
        }
        progressPaint?.let { canvas.drawPath(realPath, it) }
    }


    // 设置进度
    fun setCurProgress(curProgress: Int) {
        // The value is not clamped. invalidate() schedules onDraw, which rebuilds the path from
        // this value.
        this.curProgress = curProgress
        invalidate()
    }
}

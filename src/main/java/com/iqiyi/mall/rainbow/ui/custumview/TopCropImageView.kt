/*
 * Scales its image so that it covers the whole view while keeping the top-left corner fixed,
 * cropping any overflow on the right or bottom. The behaviour is off by default; a styleable
 * attribute or setTopCrop turns it on. When enabled, the scale type is switched to MATRIX, and
 * setFrame computes the scale from the incoming bounds before the frame is applied.
 */
package com.iqiyi.mall.rainbow.ui.custumview

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.iqiyi.mall.rainbow.R

/**
 *  裁剪到顶部截取
 */
class TopCropImageView constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var enableTopCrop = false

    //默认的ScaleType
    private var defaultScaleType: ScaleType? = null
    private val TAG = "TopCropImageView"
    /**
     * 新的布局改变时的监听事件，根据实际情况调整显示效果
     */
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        if (enableTopCrop) {
            if (drawable != null) {
                val matrix = imageMatrix
                val scale: Float
                val viewWidth = r - l - paddingLeft - paddingRight
                val viewHeight = b - t - paddingTop - paddingBottom
                val drawableWidth = drawable.intrinsicWidth
                val drawableHeight = drawable.intrinsicHeight
                // This compares aspect ratios without division. For a 300x300 view and a 600x400
                // image, 180000 > 120000, so scale = 0.75, giving 450x300 with 150px cropped on
                // the right. For a 400x800 image, the other branch gives 300x600, cropped at the
                // bottom.
                if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
                    scale = viewHeight / drawableHeight.toFloat()
                } else {
                    scale = viewWidth / drawableWidth.toFloat()
                }
                // The matrix holds only a scale and no translation, which pins the image to the
                // top-left corner.
                matrix.setScale(scale, scale)
                imageMatrix = matrix
            }
        }

        return super.setFrame(l, t, r, b)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TopCropImageView)
        enableTopCrop = ta.getBoolean(0, false)
        ta.recycle()
    }

    private fun initView() {
        defaultScaleType = scaleType
        if (enableTopCrop) {
            scaleType = ScaleType.MATRIX
        }
    }

    /**
     * 开启/关闭top crop
     */
    fun setTopCrop(enableTopCrop: Boolean) {
        this.enableTopCrop = enableTopCrop
        scaleType = if (enableTopCrop) ScaleType.MATRIX else defaultScaleType
    }

    init {
        // The attributes must be read first, because initView decides on MATRIX from
        // enableTopCrop.
        initAttrs(context, attrs)
        initView()
    }
}

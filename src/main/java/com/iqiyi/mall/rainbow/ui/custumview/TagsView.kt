/*
 * Shows a row of clickable tags that fades out at its right edge. showTags fills the inflated
 * inner LinearLayout with one item per tag, and each item opens its target when clicked. For the
 * fade, draw renders the children into an offscreen layer and then paints a DST_IN mask over it.
 * onSizeChanged rebuilds the mask gradient for the new width.
 */
package com.iqiyi.mall.rainbow.ui.custumview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.ViewExtensions
import com.iqiyi.mall.rainbow.beans.video.VideoPlayRsp
import com.iqiyi.mall.rainbow.util.TargetRouter

class TagsView constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    companion object {
        val TAG: String = BarrageView.javaClass.simpleName
        val PADDING = DeviceUtil.dip2px(8f)
    }

    /**
     * Width in pixels used to place the gradient's second colour stop in onSizeChanged.
     */
    private var spanPixel = 60

    /**
     * Stays without a shader until the first onSizeChanged call, so the mask is only applied once
     * the view has a size.
     */
    private var paint: Paint? = null
    lateinit var mLayout: LinearLayout
    private fun getTagItemView(item: VideoPlayRsp.Tag): View {
        val inflater = LayoutInflater.from(context)
        // Passing mLayout with attachToRoot false gives the item layout params of the LinearLayout
        // type, which the later setMargins call needs.
        val container = inflater.inflate(R.layout.view_tag_item, mLayout, false)
        container.findViewById<TextView>(R.id.tv_tag_text).text = item.title
        container.setOnClickListener {
            TargetRouter.getInstance().dispatchTargetWithoutCallback(context, item.target)
        }
        return container
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_tags, this, false)
        mLayout = view.findViewById(R.id.tags_layout)
        addView(view)
        setWillNotDraw(false)
        paint = Paint().apply {
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
    }

    override fun draw(canvas: Canvas) {
        // The offscreen layer limits DST_IN to this view's pixels; drawing straight onto the
        // canvas would also erase whatever lies underneath.
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        super.draw(canvas)
        paint?.run {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), this)
        }
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val colors = intArrayOf(Color.BLACK, Color.BLACK, Color.TRANSPARENT)
        // Example with w=1000: the gradient runs from x=900 to x=1000 and its stops are 0,
        // 60/900≈0.067 and 1. The view stays opaque up to about x=907 and fades to transparent at
        // x=1000, while CLAMP keeps everything left of 900 black and therefore fully visible.
        val positions = floatArrayOf(0f, spanPixel.toFloat() / (w * 0.9f), 1f)
        val shader = LinearGradient(w * 0.9f, 0f, w.toFloat(), 0f, colors, positions, Shader.TileMode.CLAMP)
        paint?.shader = shader
    }


    fun showTags(list:List<VideoPlayRsp.Tag>?){
        // Old items are removed first, so a null or empty list leaves the row empty.
        mLayout.removeAllViews()
        list?.forEachIndexed { i, it ->
            val tagItemView = getTagItemView(it).apply {
                ViewExtensions.setMargins(this, PADDING, 0, 0, 0)
            }
            mLayout.addView(tagItemView)
        }
    }

    /**
     * Runs after the property initializers, so initView can safely assign mLayout and paint.
     */
    init {
        initView(context)
    }
}

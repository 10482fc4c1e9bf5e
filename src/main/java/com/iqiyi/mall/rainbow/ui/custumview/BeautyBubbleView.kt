/*
 * Pops a bubble container in and out with a combined scale and fade. showBubble makes the
 * container visible, then grows it from 0 to 1 while fading it in over 1000 ms with a spring
 * interpolator. It also posts hideBubble 3000 ms later. hideBubble runs the reverse over 400 ms
 * and leaves the container at scale 0 and alpha 0 without changing its visibility. Each showBubble
 * posts its own delayed hide, and none of these posts are cancelled.
 */
package com.iqiyi.mall.rainbow.ui.custumview

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.ViewExtensions

class BeautyBubbleView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    lateinit var mContainerRl: RelativeLayout

    private fun doBubbleAnim(bShow: Boolean) {
        if (bShow) {
            ViewExtensions.setVisibleOrGone(mContainerRl, true)
        }
        val start = if (bShow) 0.0f else 1.0f
        val end = if (bShow) 1.0f else 0.0f
        val startAlpha = if (bShow) 0.0f else 1.0f
        val endAlpha = if (bShow) 1.0f else 0.0f
        val containerScaleXAnimator = ObjectAnimator.ofFloat(mContainerRl, "scaleX", start, end)
        val containerScaleYAnimator = ObjectAnimator.ofFloat(mContainerRl, "scaleY", start, end)
        // The scale pivot is the horizontal centre of a 140 dp item at the screen's right edge,
        // and half of the 41 dp height. For example, at 3× density on a 1080 px screen, pivotX =
        // 1080 − 420/2 = 870.
        mContainerRl.pivotX = DeviceUtil.getScreenWidth().toFloat() - ITEM_WIDTH / 2
        mContainerRl.pivotY = (ITEM_HEIGHT.toFloat()) / 2
        val mContainerAlphaAnimator: ObjectAnimator = ObjectAnimator.ofFloat(mContainerRl, "alpha", startAlpha, endAlpha)
        val mContainerAnimatorSet = AnimatorSet()
        mContainerAnimatorSet.playTogether(containerScaleXAnimator, containerScaleYAnimator, mContainerAlphaAnimator)
        // Showing takes 1000 ms and hiding 400 ms. Only the show uses SpringScaleInterpolator; the
        // hide runs on the default interpolator.
        mContainerAnimatorSet.duration = (if (bShow) 1000 else 400).toLong()
        if (bShow) {
            mContainerAnimatorSet.interpolator = SpringScaleInterpolator(0.6f)
        }
        // A runnable is posted on every call but acts only for a show, scheduling the automatic
        // hide 3000 ms after the show begins.
        mContainerRl.postDelayed({
            if (bShow) {
                hideBubble()
            }
        }, 3000)
        mContainerAnimatorSet.start()
    }

    private fun initView(context: Context) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_beauty_bubble, this, false)
        mContainerRl = view.findViewById(R.id.rl_container) as RelativeLayout
        addView(view)
    }

    fun hideBubble() {
        doBubbleAnim(false)
    }

    fun showBubble() {
        doBubbleAnim(true)
    }

    companion object {
        val TAG: String = BarrageView.javaClass.simpleName

        // 容器宽度
        val ITEM_WIDTH = DeviceUtil.dip2px(140f)

        // 容器高度
        val ITEM_HEIGHT = DeviceUtil.dip2px(41f)
    }

    init {
        // Inflating here sets mContainerRl before showBubble or hideBubble can touch it.
        initView(context)
    }
}

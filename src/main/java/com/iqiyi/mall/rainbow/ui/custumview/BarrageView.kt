/*
 * Shows video comments as a danmaku-style strip scrolling right to left. showBarrage clears both
 * rows and deals the comments alternately into two rows. About 200 ms later it animates the whole
 * inner layout's translationX from the screen's right edge until the layout is fully off the left
 * edge. The second row is padded left by PADDING_LARGE, so the two rows start staggered.
 * mShowToken ties each delayed start to the call that posted it. A later show or hide bumps the
 * token, so a pending start from an earlier call does nothing. The view stays hidden until the
 * animation actually starts.
 */
package com.iqiyi.mall.rainbow.ui.custumview

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.mall.common.util.AnimatorListenerSimple
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.FrescoUtil
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.video.VideoPlayRsp
import com.iqiyi.mall.rainbow.util2.ViewExtensions

class BarrageView constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    lateinit var mHSVContainer: LockableHorizontalScrollView

    lateinit var mLayout: LinearLayout

    lateinit var mBarrageOneLayout: LinearLayout

    lateinit var mBarrageTwoLayout: LinearLayout

    /**
     * The animator of the latest show. It is cancelled at the start of every show and by hide, and
     * replaced when a delayed start runs.
     */
    var translateXAnim: ObjectAnimator? = null

    /**
     * Generation counter. Both showBarrage and hideBarrage increment it, invalidating any start
     * still waiting in postDelayed.
     */
    private var mShowToken = 0

    /**
     * Inflates one bubble with the row as parent, for layout params, but does not attach it; the
     * caller adds it. The left margin PADDING spaces the bubbles within a row.
     */
    private fun getBarrageItemView(item: VideoPlayRsp.Comment, container: ViewGroup): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_barrage_item, container, false)
        val mBarrageTv: TextView? = view.findViewById<View>(R.id.tv_barrage) as TextView
        // The layout must contain tv_barrage as a TextView, otherwise the cast throws.
        mBarrageTv!!.text = item.content
        val mAvatarSdv: SimpleDraweeView? = view.findViewById<SimpleDraweeView>(R.id.sdv_avatar)
        FrescoUtil.loadingImage(mAvatarSdv, item.icon)
        ViewExtensions.setMargins(view, PADDING, 0, 0, 0)
        return view
    }

    private fun initView(context: Context) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_barrage, this, false)
        mHSVContainer = view.findViewById(R.id.hsv_container) as LockableHorizontalScrollView
        mHSVContainer.setScrollingEnabled(false)
        mLayout = view.findViewById(R.id.layout) as LinearLayout
        mBarrageOneLayout = view.findViewById(R.id.barrageOneLayout) as LinearLayout
        mBarrageTwoLayout = view.findViewById(R.id.barrageTwoLayout) as LinearLayout
        // The 150 dp left padding offsets the second row so its bubbles do not line up under the
        // first row's.
        mBarrageTwoLayout.setPadding(PADDING_LARGE, 0, 0, 0)
        addView(view)
    }

    /**
     * 停止弹幕
     */
    fun hideBarrage() {
        if (null != translateXAnim && translateXAnim!!.isRunning) {
            translateXAnim?.cancel()
        }
        // Bumping the token stops a show whose 200 ms delay has not yet elapsed from starting
        // after this hide.
        mShowToken++
        mBarrageOneLayout.removeAllViews()
        mBarrageTwoLayout.removeAllViews()
        // INVISIBLE keeps the view's space in the layout. The next show turns it visible only once
        // its animation starts.
        visibility = INVISIBLE
    }

    /**
     * 显示播放弹幕
     */
    fun showBarrage(commentList: List<VideoPlayRsp.Comment>?) {
        translateXAnim?.cancel()
        val token = ++mShowToken
        mBarrageOneLayout.removeAllViews()
        mBarrageTwoLayout.removeAllViews()
        if (null != commentList) {
            // Even indices go to the first row, odd to the second. For example, 5 comments put
            // indices 0, 2 and 4 on top and 1 and 3 below. A null or empty list leaves both rows
            // empty.
            for ((i, comment) in commentList.withIndex()) {
                if (i % 2 == 0) {
                    val barrageView = getBarrageItemView(comment, mBarrageOneLayout)
                    mBarrageOneLayout.addView(barrageView)
                } else {
                    val barrageView = getBarrageItemView(comment, mBarrageTwoLayout)
                    mBarrageTwoLayout.addView(barrageView)
                }
            }
        }
        // The start is delayed so that mLayout.width, read inside, can reflect the newly added
        // bubbles after a layout pass.
        postDelayed({
            if (token != mShowToken) return@postDelayed
            translateXAnim = ObjectAnimator.ofFloat(mLayout, "translationX", SCREEN_WIDTH, -mLayout.width.toFloat())
            translateXAnim?.addListener(object : AnimatorListenerSimple() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    visibility = VISIBLE
                }
            })
            // 5 ms per pixel travelled, so speed is constant whatever the length. For example, a
            // 1080 px screen and a 2000 px strip give 5 × 3080 = 15400 ms.
            translateXAnim?.duration = (5 * (mLayout.width + SCREEN_WIDTH)).toLong()
            translateXAnim?.start()
        }, 200)
    }

    companion object {
        val TAG: String = BarrageView.javaClass.simpleName

        // 整话弹幕位移
        val PADDING_LARGE = DeviceUtil.dip2px(150f)

        // 弹幕之间距离
        val PADDING = DeviceUtil.dip2px(8f)
        /**
         * Read once when the companion initialises, so later screen-size changes are not picked up
         * here.
         */
        val SCREEN_WIDTH = DeviceUtil.getScreenWidth().toFloat()
    }

    init {
        // Building the child views at construction sets every lateinit field before show or hide
        // can be called.
        initView(context)
    }
}

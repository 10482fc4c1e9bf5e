/*
 * A follow button for a profile screen: it shows one of three follow states, and it can shrink its
 * follow part to reveal an arrow that rotates when tapped. The public setters post a 60 ms delayed
 * task. That task updates the label, icon and background, then calls doFollowedAnim, which
 * animates the follow part's width and the alpha of the unfold part together. doFollowedAnim does
 * nothing if the state is already in place. Arrow taps call doRotationAnim, which flips isUnfold
 * only when the rotation ends and then tells onUnfoldListener. Every instance shares the last
 * measured width through the companion object.
 */
package com.iqiyi.mall.rainbow.ui.custumview

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.iqiyi.mall.common.util.AnimatorListenerSimple
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.ViewExtensions

class ZYFollowedButton(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
    View.OnClickListener {

    companion object {
        private val ITEM_DEFAULT_WIDTH: Int = DeviceUtil.dip2px(180f)
        /**
         * Shared by all instances and overwritten by any laid-out button, so an unmeasured button
         * takes its width from whichever button ran doFollowedAnim last.
         */
        var ITEM_WIDTH: Int = ITEM_DEFAULT_WIDTH
        var DURATION = 300L
            private set
        val TAG = BarrageView.javaClass.simpleName
    }

    private var isFollowed = false
    lateinit var mFollowLl: LinearLayout //点击关注部分
    lateinit var mUnfoldLl: LinearLayout //可展开部分
    lateinit var mTextTv: TextView      //显示  关注、已关注、互相关注 文字
    lateinit var mTextIcon: ImageView  //显示  关注、已关注、互相关注 icon
    lateinit var mArrowIv: ImageView //箭头

    private var isFollowedForEach: Boolean = false
    private var mFollowStatus = 0
    /**
     * Starts true, so the first arrow tap rotates 0 to 180 degrees and then reports false to the
     * listener.
     */
    private var isUnfold: Boolean = true

    var onUnfoldListener: OnUnfoldListener? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_followed_btn, this, false)

        mFollowLl = view.findViewById(R.id.ll_follow)
        mUnfoldLl = view.findViewById(R.id.ll_unfold)
        mTextIcon = view.findViewById(R.id.iv_text_icon)
        mTextTv = view.findViewById(R.id.tv_text)
        mArrowIv = view.findViewById(R.id.iv_arrow)
        mArrowIv.setOnClickListener(this)
        addView(view)
    }

    //点击关注状态，宽度的动画效果
    private fun doFollowedAnim(followed: Boolean, doAnim: Boolean, showArrowIcon: Boolean) {

        // isFollowed only changes when an animation ends, so a repeat call made during a running
        // animation passes this check and starts a second animation.
        if(isFollowed == followed) return

        // Width is 0 before the first layout, so the shared value (180 dp by default) is used
        // instead.
        if (width != 0)
            ITEM_WIDTH = width

        // Without animation the width changes only when showArrowIcon is true, and it only ever
        // shrinks; when unfollowing, the width is left as it is.
        if (!doAnim) { //不需要动画效果
            isFollowed = followed
            if (showArrowIcon)
                showArrowIconWithoutAnim()
            return
        }

        val animWrapper = ViewWrapper(mFollowLl)

        // Example with 180 dp: following animates 180 to 140 dp while the unfold part fades in,
        // and unfollowing animates 140 back to 180 dp while it fades out.
        var from = ITEM_WIDTH
        if (!followed)
            from -= DeviceUtil.dip2px(40f)
        var to = ITEM_WIDTH
        if (followed)
            to -= DeviceUtil.dip2px(40f)

        var alphaFrom = if (followed) 0f else 1f
        var alphaTo = if (followed) 1f else 0f


        val anim = ObjectAnimator.ofInt(animWrapper, "trueWidth", from, to)
        val alphaAnim = ObjectAnimator.ofFloat(mUnfoldLl, "alpha", alphaFrom, alphaTo)

        val animSet = AnimatorSet()
        animSet.playTogether(anim, alphaAnim)
        animSet.duration = DURATION
        animSet.addListener(object : AnimatorListenerSimple() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // Set here rather than at the start, so the guard above sees the old state until
                // the animation finishes.
                isFollowed = followed
            }

        })
        animSet.start()

    }

    //显示  关注、已关注、互相关注 icon或文字
    private fun updateFollowedStatus(followStatus: Int) {

        // A value matching none of the three cases leaves the text, icon and background unchanged.
        when (followStatus) {
            FOLLOWSTATUS.FOLLOWED.value -> {
                mTextTv.setText(R.string.followed)
                mTextTv.setTextColor(Color.parseColor("#CCCCCC"))
                ViewExtensions.setVisibleOrGone(mTextIcon, false)
                mFollowLl.setBackgroundResource(R.drawable.shape_followed_boder)
            }
            FOLLOWSTATUS.FOLLOW.value -> {
                mTextTv.setText(R.string.follow)
                mTextTv.setTextColor(Color.parseColor("#FFFFFF"))
                ViewExtensions.setVisibleOrGone(mTextIcon, true)
                mTextIcon.setBackgroundResource(R.mipmap.rbw_grzy_jjjjh)
                mFollowLl.setBackgroundResource(R.drawable.shape_followed_bg)
            }
            FOLLOWSTATUS.FOLLOW_FOR_EACH.value -> {
                mTextTv.setText(R.string.follow_for_each)
                mTextTv.setTextColor(Color.parseColor("#CCCCCC"))
                ViewExtensions.setVisibleOrGone(mTextIcon, true)
                mTextIcon.setBackgroundResource(R.mipmap.rbw_xb_xhjh)
                mFollowLl.setBackgroundResource(R.drawable.shape_followed_boder)
            }
        }

    }

    //箭头旋转动画效果
    private fun doRotationAnim() {
        val from = if (this.isUnfold) 0f else 180f
        val to = if (this.isUnfold) 180f else 0f
        val rotationAnim = ObjectAnimator.ofFloat(mArrowIv, "rotation", from, to)
        rotationAnim.duration = DURATION
        rotationAnim.addListener(object : AnimatorListenerSimple() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // Flipped after the rotation, so a tap during the animation reads the old value
                // and rotates again from the same start angle.
                this@ZYFollowedButton.isUnfold = !this@ZYFollowedButton.isUnfold
                onUnfoldListener?.onUnfold(this@ZYFollowedButton.isUnfold)


            }
        })
        rotationAnim.start()
    }


    private fun showArrowIconWithoutAnim() {
        // Leaves 40 dp of the shared width for the arrow area.
        mFollowLl.layoutParams.width = ITEM_WIDTH - DeviceUtil.dip2px(40f)
        mFollowLl.requestLayout()
    }

    //获取和设置View的width
    private class ViewWrapper(var mTarget: View) {
        /**
         * ObjectAnimator drives this property by the name "trueWidth" through its setter, and
         * every step forces a relayout.
         */
        var trueWidth: Int
            get() = mTarget.layoutParams.width
            set(width) {
                mTarget.layoutParams.width = width
                mTarget.requestLayout()
            }
    }

    fun setArrowIvVisibleOrGone(isVisibleOrGone: Boolean) {
        ViewExtensions.setVisibleOrGone(mArrowIv, isVisibleOrGone)
    }

    //设置关注状态
    //类型 0：已关注   1：关注  2：互相关注
    enum class FOLLOWSTATUS(var value: Int) {
        FOLLOWED(0),
        FOLLOW(1),
        FOLLOW_FOR_EACH(2)
    }

    fun setFollowForEach(followed: Boolean, doAnim: Boolean, showArrowIcon: Boolean) {
        // The label changes at once, and only the width animation waits 60 ms.
        isFollowedForEach = true
        updateFollowedStatus(FOLLOWSTATUS.FOLLOW_FOR_EACH.value)
        postDelayed({
            doFollowedAnim(followed, doAnim, showArrowIcon)
            // The listener hears true only for an animated follow and false for any unfollow; a
            // follow without animation sends nothing.
            if (doAnim && followed)
                onUnfoldListener?.onUnfold(true)
            else if (!followed)
                onUnfoldListener?.onUnfold(false)
        }, 60L)
    }

    fun setFollowed(followed: Boolean, doAnim: Boolean) {
        setFollowed(followed, doAnim, false)

    }

    fun setUnfoldListener(listener: OnUnfoldListener) {
        this.onUnfoldListener = listener
    }

    fun setFollowed(followed: Boolean, doAnim: Boolean, showArrowIcon: Boolean) {
        //延迟更新关注状态和动画
        postDelayed({
            var followStatus = if (followed) FOLLOWSTATUS.FOLLOWED else FOLLOWSTATUS.FOLLOW
            updateFollowedStatus(followStatus.value)
            doFollowedAnim(followed, doAnim, showArrowIcon)
            if (doAnim && followed)
                onUnfoldListener?.onUnfold(true)
            else if (!followed)
                onUnfoldListener?.onUnfold(false)

        }, 60L)

    }

    interface OnUnfoldListener {
        fun onUnfold(isUnfold: Boolean)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the arrow registers this listener, so other ids fall through without action.
            R.id.iv_arrow -> doRotationAnim()

        }
    }

}

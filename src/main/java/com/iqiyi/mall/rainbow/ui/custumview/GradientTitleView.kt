/*
 * A title bar that sits over scrolling content and fades from transparent to opaque white as that
 * content scrolls, switching its back icon, right-button images and back text to dark variants
 * once it is past halfway. Construction reads the layout attributes first, then inflates and binds
 * the child views and sets them up from those values, then sets the default fade distance. Callers
 * pass scroll offsets to updateTitleBar or updateScrollOffset and can change the fade distance
 * with setTitleHeight. Taps on wired children reach onClick, which forwards each one to the
 * OnBtnClickListener and to the tab listener; either listener may be absent.
 */
package com.iqiyi.mall.rainbow.ui.custumview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.FrescoUtil
import com.iqiyi.mall.common.util.LogUtils
import com.iqiyi.mall.common.util.LottieAnimUtil
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.ViewExtensions

/**
 * The view is its own click listener, so every wired child registers this instance, and onClick
 * tells the children apart by view id.
 */
class GradientTitleView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {

    /**
     * Made visible only when the bar is fully opaque.
     */
    @BindView(R.id.view_bottom_border)
    lateinit var bottomBorderView: View

    @BindView(R.id.rl_title)
    lateinit var titleBarView: RelativeLayout

    @BindView(R.id.lav_right_btn)
    lateinit var mRightBtnLav: LottieAnimationView

    @BindView(R.id.lav_right_btn2)
    lateinit var mRightBtn2Lav: LottieAnimationView

    /**
     * The view with id lav_search; tapping it reports a search tap.
     */
    @BindView(R.id.lav_search)
    lateinit var mSearchLav: EditText

    @BindView(R.id.fl_search)
    lateinit var mSearchFl: FrameLayout

    @BindView(R.id.ll_back_btn)
    lateinit var mBackBtnLayout: LinearLayout

    @BindView(R.id.iv_back_btn)
    lateinit var mBackBtnIv: ImageView

    @BindView(R.id.tv_back_text)
    lateinit var mBackTextTv: TextView

    @BindView(R.id.ll_title)
    lateinit var mTitleLl: LinearLayout

    @BindView(R.id.tv_title)
    lateinit var mTitleTv: TextView

    /**
     * Hidden unless setTitleWithIcon makes it visible.
     */
    @BindView(R.id.iv_icon)
    lateinit var mTitleIconSdv: SimpleDraweeView

    /**
     * A value of 0 means the attribute was not given; initView and showDarkResource branch on
     * that.
     */
    var rightBtnResId = 0
    var rightBtnDarkResId = 0
    var rightBtn2ResId = 0
    var rightBtn2DarkResId = 0
    var hideRight2Btn = false
    var hideBackBtn = false
    /**
     * Defaults to true, so the search box is gone unless the layout sets the attribute to false.
     */
    var hideSearch = true
    var titleTextResId = 0
    var backTextResId = 0
    /**
     * Holds a dimension resource id rather than a size; initView resolves it to pixels.
     */
    var backTextSize = 0

    var mListener: OnBtnClickListener? = null
    private var mTabListener: GradientTitleViewListener? = null
    /**
     * Scroll offset at which the bar becomes fully opaque; updateTitleBar divides by it, so it is
     * expected to be positive.
     */
    var scrollDistance: Int = 0

    /**
     * Resolved once at construction; COLOR_THEME and COLOR_WHITE colour the back text in dark and
     * light mode.
     */
    val COLOR_TITLE: Int = resources.getColor(R.color.color_title)

    val COLOR_WHITE: Int = resources.getColor(R.color.white)

    val COLOR_THEME: Int = resources.getColor(R.color.color_theme)

    /**
     * Has one callback for each tappable control except the title. Implementers must supply all
     * four.
     */
    interface OnBtnClickListener {
        fun onRightBtnClick()

        fun onRightBtn2Click()

        fun onBackBtnClick()

        fun onSearchBtnClick()
    }

    /**
     * The tabs' title-bar callbacks: the mall tab's search box, gift (right button 2) and title,
     * the mine tab's back, right and title taps. Each tab overrides the ones it uses.
     */
    interface GradientTitleViewListener {
        fun onSearchClick() {}

        fun onGiftClick() {}

        fun onTitleClick() {}

        fun onLeftClick() {}

        fun onRightClick() {}

        fun onCenterClick() {}
    }

    /**
     * initAttrs must run before initView, because initView reads the fields it fills. The default
     * fade distance is 90 dp converted by DeviceUtil.dip2px.
     */
    init {
        initAttrs(context, attrs)
        initView(context)
        scrollDistance = DeviceUtil.dip2px(90f)
    }

    private fun addIconAheadOfTitle(iconUrl: String) {
        mTitleIconSdv.visibility = View.VISIBLE;
        FrescoUtil.loadingImage(mTitleIconSdv,iconUrl)
    }


    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        // The numeric indices address R.styleable.GradientTitleView's attribute array, so a
        // reordering of the attrs declaration changes which value lands in each field.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientTitleView)
        rightBtnResId = typedArray.getResourceId(7, 0)
        rightBtnDarkResId = typedArray.getResourceId(8, 0)
        rightBtn2ResId = typedArray.getResourceId(5, 0)
        rightBtn2DarkResId = typedArray.getResourceId(6, 0)
        hideRight2Btn = typedArray.getBoolean(3, false)
        titleTextResId = typedArray.getResourceId(9, 0)
        hideBackBtn = typedArray.getBoolean(2, false)
        backTextResId = typedArray.getResourceId(0, 0)
        backTextSize = typedArray.getResourceId(1, 0)
        hideSearch = typedArray.getBoolean(4, true)
        // The TypedArray is recycled only after every value has been read into a field.
        typedArray.recycle()
    }

    private fun initView(context: Context) {
        try {
            // The layout is inflated unattached and added only after setup. If inflation throws,
            // the error is only logged, no child is added and the bound fields stay uninitialized,
            // so later calls that touch them throw.
            val view = LayoutInflater.from(context).inflate(R.layout.view_gradient_title_view, this, false)
            ButterKnife.bind(this, view)
            // Without a resource id, the button keeps its layout visibility and gets no click
            // listener.
            if (rightBtnResId != 0) {
                mRightBtnLav.visibility = View.VISIBLE
                mRightBtnLav.setImageResource(rightBtnResId)
                mRightBtnLav.setOnClickListener(this)
            }
            // The image and listener depend on the resource id, but visibility below depends only
            // on hideRight2Btn.
            if (rightBtn2ResId != 0) {

                mRightBtn2Lav.setImageResource(rightBtn2ResId)
                mRightBtn2Lav.setOnClickListener(this)
            }

            // 设置右2按钮可见或不可见（不可见时仍保留占位）
            mRightBtn2Lav.visibility = if (hideRight2Btn) View.INVISIBLE else View.VISIBLE

            if (titleTextResId != 0) {
                mTitleTv.visibility = View.VISIBLE
                mTitleTv.setText(titleTextResId)
            }
            // Only the icon is hidden. When it is hidden, the back layout gets no listener, so
            // tapping it does nothing.
            if (hideBackBtn) {
                mBackBtnIv.visibility = View.GONE
            } else {
                mBackBtnIv.visibility = View.VISIBLE
                mBackBtnLayout.setOnClickListener(this)
            }
            // 若隐藏搜索，则搜索框不展示
            ViewExtensions.setVisibleOrGone(mSearchFl, hideSearch.not())
            // The listener is set even when hideSearch has removed the box.
            mSearchLav.setOnClickListener(this)


            if (backTextResId != 0) {
                mBackTextTv.visibility = View.VISIBLE
                mBackTextTv.setText(backTextResId)
                // The size is applied only when back text exists.
                if (backTextSize != 0) {
                    val textSize = context.resources.getDimension(backTextSize)
                    mBackTextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                }
            }
            addView(view)
        } catch (e: InflateException) {
            LogUtils.e(e.message)
        }
    }

    /**
     * 按钮与返回文字显示深色资源
     */
    private fun showDarkResource(show: Boolean) {
        // Only views ViewExtensions reports visible are swapped; a dark id left at 0 passes 0 to
        // setImageResource.
        if (ViewExtensions.isVisible(mRightBtnLav)) {
            mRightBtnLav.setImageResource(if (show) rightBtnDarkResId else rightBtnResId)
        }
        if (ViewExtensions.isVisible(mRightBtn2Lav)) {
            mRightBtn2Lav.setImageResource(if (show) rightBtn2DarkResId else rightBtn2ResId)
        }
        if (ViewExtensions.isVisible(mBackBtnIv)) {
            mBackBtnIv.setImageResource(if (show) R.mipmap.rbw_back_black else R.mipmap.rbw_back_white)
        }
        if (ViewExtensions.isVisible(mBackTextTv)) {
            mBackTextTv.setTextColor(if (show) COLOR_THEME else COLOR_WHITE)
        }
    }

    /**
     * 按钮动画
     */
    fun doRightBtnAnim(json: String, imageAssertFolder: String) {
        // Queued with post, so the animation starts on the UI thread after the current call
        // returns.
        post { LottieAnimUtil.doAnim(mRightBtnLav, json, imageAssertFolder) }
    }

    fun doRightBtn2Anim(json: String, imageAssertFolder: String) {
        post { LottieAnimUtil.doAnim(mRightBtn2Lav, json, imageAssertFolder) }
    }

    /**
     * 显示/隐藏右2按钮
     */
    fun showRightBtn2() {
        // Shows the button whether or not an image was ever set on it.
        mRightBtn2Lav.visibility = View.VISIBLE
    }

    fun hideRightBtn2() {
        mRightBtn2Lav.visibility = View.INVISIBLE
    }

    fun setTitle(title: String) {
        mTitleTv.setText(title)
    }

    fun setTitleWithIcon(title: String, iconUrl: String) {
        setTitle(title)
        addIconAheadOfTitle(iconUrl)
    }

    /**
     * 更新标题栏的透明度
     */
    fun updateTitleBar(scrollY: Int) {
        try {
            // Worked example: with scrollDistance 270, a scrollY of 135 gives 0.5 and alpha 127
            // (255 × 0.5 truncated), and the dark switch does not fire. A scrollY of 300 is
            // clamped to 270, giving 1.0 and alpha 255.
            var scrollY = scrollY

            //超出最大滑动距离，则使用最大滑动距离
            if (scrollY >= scrollDistance) {
                scrollY = scrollDistance
            }

            //设置标题的背景颜色
            //由于alpha的数值特性，需要（float）强转，否则永远为0
            // 注意保留两位小数
            var alphaPercent: Float =
                (Math.round(scrollY.toFloat() / scrollDistance * 100) / 100.0f)
            val alpha = (255 * (alphaPercent * 1.0f)).toInt()
            titleBarView.setBackgroundColor(Color.argb(alpha, 255, 255, 255))

            //设置标题的渐变透明度
            mTitleLl.alpha = alphaPercent
            //是否更换深色
            showDarkResource(alphaPercent > 0.5f)

            // Because of the rounding, a scrollY of 269 with a distance of 270 already gives 1.0
            // (99.63 rounds to 100), which shows the border.
            bottomBorderView.visibility = if (alphaPercent < 1.0f) View.INVISIBLE else View.VISIBLE
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
    }

    override fun onClick(v: View?) {
        // A null view throws here.
        when (v!!.id) {
            R.id.lav_right_btn -> {
                mListener?.onRightBtnClick()
                mTabListener?.onRightClick()

            }
            R.id.lav_right_btn2 -> {
                mListener?.onRightBtn2Click()
                mTabListener?.onGiftClick()
            }
            R.id.lav_search -> {
                mListener?.onSearchBtnClick()
                mTabListener?.onSearchClick()
            }
            R.id.ll_back_btn -> {
                mListener?.onBackBtnClick()
                mTabListener?.onLeftClick()
            }
            // Reached only after setListener has wired the title. Both tab callbacks fire, and
            // OnBtnClickListener has no title callback.
            R.id.ll_title -> {
                mTabListener?.onTitleClick()
                mTabListener?.onCenterClick()
            }
            else -> {
            }
        }
    }



    /**
     * Replaces any earlier listener. It coexists with the tab listener, and both receive the same
     * taps.
     */
    fun setOnBtnClickListener(listener: OnBtnClickListener) {
        this.mListener = listener
    }

    /**
     * This is the only place the title is made clickable.
     */
    fun setListener(listener: GradientTitleViewListener) {
        this.mTabListener = listener
        mTitleLl.setOnClickListener(this)
    }

    /** The scroll distance over which the bar turns opaque (the height of what lies under it). */
    fun setTitleHeight(height: Int) {
        // Takes effect at the next updateTitleBar call; the bar is not redrawn here.
        scrollDistance = height
    }

    /**
     * Same as updateTitleBar.
     */
    fun updateScrollOffset(offset: Int) {
        updateTitleBar(offset)
    }

    /** The gift entry is right button 2. */
    fun showGift() {
        showRightBtn2()
    }

    fun hideGift() {
        hideRightBtn2()
    }

    /**
     * Plays the animation on right button 2.
     */
    fun playGiftAnimation(json: String, imageAssertFolder: String) {
        doRightBtn2Anim(json, imageAssertFolder)
    }

}

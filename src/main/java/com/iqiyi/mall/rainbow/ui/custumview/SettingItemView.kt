/*
 * Builds one settings row with a title, a value text, an optional highlight, a subtitle, a right
 * arrow and a star after the title. The constructor inflates the layout and has ButterKnife fill
 * the annotated fields from it. Each setter returns the view itself so calls can be chained. Most
 * setters also make their target visible, so a part stays in its layout-defined state until a
 * setter touches it.
 */
package com.iqiyi.mall.rainbow.ui.custumview

import android.content.Context
import android.util.AttributeSet
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.iqiyi.mall.common.util.LogUtils
import com.iqiyi.mall.rainbow.R

class SettingItemView : FrameLayout {
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        initView(context)
    }

    /**
     * All bound fields are lateinit and get their values only from ButterKnife.bind in initView.
     */
    @BindView(R.id.tv_title)
    lateinit var mTitleTv: TextView
    @BindView(R.id.tv_text)
    lateinit var mTextTv: TextView
    @BindView(R.id.tv_highlight_text)
    lateinit var mHighlightTextTv: TextView
    @BindView(R.id.iv_arrow_right)
    lateinit var mArrowRightiv: ImageView
    @BindView(R.id.star_after_title)
    lateinit var mStarAfterTitle: TextView
    @BindView(R.id.tv_subtitle)
    lateinit var mSubtitleTv: TextView

    private fun initView(context: Context) {
        // An InflateException is only logged. The fields then stay unbound, and any setter called
        // afterward throws when it reads them.
        try {
            val view = LayoutInflater.from(context).inflate(R.layout.view_setting_item, this, false)
            // Binds the annotated fields of this object to views found inside the inflated view,
            // before that view is added as a child.
            ButterKnife.bind(this, view)
            addView(view)
        } catch (e: InflateException) {
            LogUtils.e(e.message)
        }
    }

    fun setTitle(title: String): SettingItemView {
        mTitleTv.text = title
        return this
    }

    fun setText(text: String): SettingItemView {
        mTextTv.text = text
        mTextTv.visibility = View.VISIBLE

        return this
    }

    /**
     * Puts the drawable on the left of the value text and then delegates to setText. That sets the
     * text, shows it and returns this.
     */
    fun setIconText(res: Int, text: String): SettingItemView {
        mTextTv.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0)
        return setText(text)
    }

    fun setTextHint(hint: String): SettingItemView {
        mTextTv.hint = hint
        mTextTv.visibility = View.VISIBLE

        return this
    }

    /**
     * The argument is a color resource id, resolved through resources, not a color value.
     */
    fun setTextHintColor(colorRes: Int): SettingItemView {
        mTextTv.visibility = View.VISIBLE
        mTextTv.setHintTextColor(resources.getColor(colorRes))
        return this
    }

    fun setHighlightText(highlightText: String): SettingItemView {
        mHighlightTextTv.text = highlightText
        mHighlightTextTv.visibility = View.VISIBLE

        return this
    }

    /**
     * Sets the icon as the arrow's background rather than its image source, and shows it.
     */
    fun setArrowRightIcon(res: Int): SettingItemView {
        mArrowRightiv.setBackgroundResource(res)
        mArrowRightiv.visibility = View.VISIBLE
        return this
    }

    fun hideArrow(): SettingItemView {
        mArrowRightiv.visibility = View.GONE
        return this
    }

    fun showStarAfterTitle(): SettingItemView {
        mStarAfterTitle.visibility = View.VISIBLE
        return this
    }

    fun setSubtitle(subtitle: String): SettingItemView {
        mSubtitleTv.text = subtitle
        mSubtitleTv.visibility = View.VISIBLE
        return this
    }


}

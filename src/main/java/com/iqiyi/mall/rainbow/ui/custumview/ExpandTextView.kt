/*
 * Shows text in a single collapsed line with two labels that switch it between that and unlimited
 * lines. The labels hide and show each other and report the new state to one optional listener.
 * setText fills the text, and after a delay it sets the expand label's visibility from whether the
 * last laid-out line is ellipsized.
 */
package com.iqiyi.mall.rainbow.ui.custumview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.ViewExtensions

/**
 * Describe: 自定义TextView
 */
class ExpandTextView constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), View.OnClickListener {

    companion object {
        val TAG: String = BarrageView.javaClass.simpleName
    }

    /**
     * All three views are assigned in initView during construction.
     */
    lateinit var mTextTv: TextView
    lateinit var mPackupTv: TextView
    lateinit var mExpandTv: TextView
    var mExpandListener: OnExpandListener? = null


    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // The layout is inflated with attachToRoot false and then added with addView at the end of
        // initView.
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_expand_textview, this, false)
        mTextTv = view.findViewById(R.id.tv_text)
        // Starts collapsed to one line.
        mTextTv.maxLines = 1
        mPackupTv = view.findViewById(R.id.tv_pack_up)
        mExpandTv = view.findViewById(R.id.tv_expand)
        mPackupTv.setOnClickListener(this)
        mExpandTv.setOnClickListener(this)
        addView(view)
    }

    fun addExpandListener(listener: OnExpandListener) {
        // Only one listener is kept, so a later call replaces the earlier one.
        mExpandListener = listener
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_pack_up -> {
                // Collapse: back to one line, and the expand label is shown again.
                mTextTv.maxLines = 1
                mExpandTv.visibility = VISIBLE
                mPackupTv.visibility = GONE
                mExpandListener?.onExpand(false)
            }
            R.id.tv_expand -> {
                // Expand: unlimited lines, and the labels swap.
                mTextTv.maxLines = Int.MAX_VALUE
                mExpandTv.visibility = GONE
                mPackupTv.visibility = VISIBLE
                mExpandListener?.onExpand(true)
            }
        }
    }

    fun setText(charSequence: String?) {
        mTextTv.text = charSequence
        mTextTv.postDelayed({
            // The check runs 1000 ms later and is skipped while the TextView has no layout yet,
            // leaving the label as it was.
            if (mTextTv.layout != null) {
                // Counts the characters cut off by ellipsis on the last line. Any count above zero
                // sets the expand label visible through ViewExtensions.setVisibleOrGone.
                val n: Int = mTextTv.layout.getEllipsisCount(mTextTv.lineCount - 1)
                ViewExtensions.setVisibleOrGone(mExpandTv, n > 0)
            }
        }, 1000)
    }

    interface OnExpandListener {
        fun onExpand(isExpand: Boolean)
    }
}

/*
 * Shows a header with a grid icon and a list icon that switches between two layouts. A tap reports
 * 0 for grid or 1 for list to onItemClickListener and does not change the icons itself. The caller
 * then calls select to move the selected state between the two icons. The grid icon starts out
 * selected.
 */
package com.iqiyi.mall.rainbow.ui.custumview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.iqiyi.mall.rainbow.R

class FourtryDiscoverHeaderView : FrameLayout, View.OnClickListener {
    lateinit var mGridIcon : ImageView
    lateinit var mListIcon : ImageView
    var onItemClickListener : OnItemClickListener? = null

    constructor(context: Context,attr : AttributeSet? = null) : super(context,attr) {
        initView(context)
    }

    private fun initView(context: Context) {
        val discoverView =
            LayoutInflater.from(context).inflate(R.layout.view_fourtry_discover_header_view, this, false)
        mGridIcon = discoverView.findViewById(R.id.gridIcon)
        mGridIcon.setOnClickListener(this)
        mListIcon = discoverView.findViewById(R.id.listIcon)
        mListIcon.setOnClickListener(this)
        // Marking grid selected at inflation makes the first display match what select(0) would
        // produce, before any select call.
        mGridIcon.setSelected(true)
        addView(discoverView)
    }

    override fun onClick(p0: View?) {
        when(p0?.id) {
            R.id.gridIcon -> {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemCLick(0)
                }
            }

            R.id.listIcon -> {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemCLick(1)
                }
            }
        }
    }


    /**
     * After each call exactly one icon is selected: pos 0 selects grid, and any other value, for
     * example 1 or 5, selects list.
     */
    fun select(pos : Int) {
        if(pos == 0) {
            mGridIcon.setSelected(true)
            mListIcon.setSelected(false)
        }else {
            mGridIcon.setSelected(false)
            mListIcon.setSelected(true)
        }
    }
    interface OnItemClickListener {
        fun onItemCLick(pos:Int)
    }
}

/*
 * Shows a two-tab header with a follow label and a discover label. A tap reports index 0 for
 * follow or 1 for discover to onItemClickListener, and nothing happens if no listener is set.
 * Tapping does not restyle the labels by itself; the caller has to call select with the chosen
 * index to move the bold white style from one label to the other.
 */
package com.iqiyi.mall.rainbow.ui.custumview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.iqiyi.mall.rainbow.R

class FourtryCommunityHeaderView : FrameLayout, View.OnClickListener {
    lateinit var mFollowTv : TextView
    lateinit var mDiscoverTv : TextView
    var onItemClickListener:OnItemClickListener? = null

    constructor(context: Context,attributeSet: AttributeSet? = null) : super(context,attributeSet) {
        initView(context)
    }

    private fun initView(context: Context) {
        val headerView =
            LayoutInflater.from(context).inflate(R.layout.view_fourtry_community_header_view, this, false)
        //关注
        mFollowTv = headerView.findViewById(R.id.tvFollow)
        mFollowTv.setOnClickListener(this)
        //发现
        mDiscoverTv = headerView.findViewById(R.id.tvDiscover)
        mDiscoverTv.setOnClickListener(this)
        // The header is inflated unattached and added only after both labels have their click
        // handlers.
        addView(headerView)
    }

    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.tvFollow ->{
                if(onItemClickListener != null){
                    onItemClickListener!!.onItemClick(0)
                }
            }

            R.id.tvDiscover -> {
                if(onItemClickListener != null){
                    onItemClickListener!!.onItemClick(1)
                }
            }
        }
    }

    /**
     * Only pos 0 highlights follow; any other value highlights discover, so both 1 and -1 make the
     * discover label bold and white and set follow to the plain c7 style.
     */
    fun select(pos : Int) {
        if(pos == 0) {
            mFollowTv.setTypeface(Typeface.DEFAULT_BOLD)
            mFollowTv.setTextColor(resources.getColor(R.color.white))
            mDiscoverTv.setTypeface(Typeface.DEFAULT)
            mDiscoverTv.setTextColor(resources.getColor(R.color.c7))
        } else {
            mFollowTv.setTypeface(Typeface.DEFAULT)
            mFollowTv.setTextColor(resources.getColor(R.color.c7))
            mDiscoverTv.setTypeface(Typeface.DEFAULT_BOLD)
            mDiscoverTv.setTextColor(resources.getColor(R.color.white))
        }
    }

    interface OnItemClickListener {
        fun onItemClick(pos:Int)
    }
}

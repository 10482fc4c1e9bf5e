/*
 * Lists school names in a RecyclerView with one layout for every view type. The base adapter asks
 * for the layout and the holder, then calls operatorViewHolder, which passes the item at that
 * position to the holder. The holder shows the name and, on tap, hands the SchoolItem to the
 * adapter's mListener.
 */
package com.iqiyi.mall.rainbow.ui.adapter.mine

import android.content.Context
import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.common.base.adapter.RecyclerBaseAdapter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.mine.SchoolItem

class SchoolListAdapter(context: Context?, data: List<SchoolItem>) : RecyclerBaseAdapter<SchoolItem, BaseViewHolder<SchoolListAdapter, SchoolItem>>(data) {
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.vh_school_name
    }

    override fun generateViewHolder(v: View, viewType: Int): BaseViewHolder<SchoolListAdapter, SchoolItem> {
        return SchollViewHolder(v, this)
    }

    override fun operatorViewHolder(holder: BaseViewHolder<SchoolListAdapter, SchoolItem>?, position: Int) {
        // position must be a valid index into mData, or the list lookup throws.
        holder?.bindViewHolder(mData[position], position)
    }

    /**
     * ButterKnife.bind in init fills the lateinit mSchoolTv before bindViewHolder can run.
     * Accessing it unbound would throw.
     */
    class SchollViewHolder(view: View, adapter: SchoolListAdapter) : BaseViewHolder<SchoolListAdapter, SchoolItem>(view, adapter) {
        @BindView(R.id.mSchoolTv)
        lateinit var mSchoolTv: TextView
        override fun bindViewHolder(e: SchoolItem, position: Int) {
            super.bindViewHolder(e, position)
            mSchoolTv.text = e.name

            // A new listener is set on every bind, replacing the old one, so a recycled row
            // reports its current item. The adapter's listener is read at tap time, so one set
            // later still applies. A null listener makes the tap a no-op.
            mSchoolTv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val listener = adapter.mListener
                    listener?.onListItemClick(e)
                }
            })
        }

        init {
            ButterKnife.bind(this, view)
        }
    }

}

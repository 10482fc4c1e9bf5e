/*
 * Shows a single-choice list of report reasons. Each row's check icon and text color follow its
 * isSelected flag. Tapping a row calls selectItem, which clears the flag on every item, sets it on
 * the tapped one and refreshes the whole list. The adapter's mListener is then told which item was
 * picked.
 */
package com.iqiyi.mall.rainbow.report

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.common.base.adapter.RecyclerBaseAdapter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.video.ReportItem

class ReportAdapter(context: Context?, data: MutableList<ReportItem>) : RecyclerBaseAdapter<ReportItem, BaseViewHolder<ReportAdapter, ReportItem>>(data) {

    class ReportViewHolder(view: View, adapter: ReportAdapter) :
            BaseViewHolder<ReportAdapter, ReportItem>(view, adapter) {

        private val reportTypeView = itemView.findViewById<TextView>(R.id.tv_report_type)
        private val selectIcon = itemView.findViewById<ImageView>(R.id.iv_select)

        override fun bindViewHolder(item: ReportItem, i: Int) {
            super.bindViewHolder(item, i)
            reportTypeView.text = item.content
            reportTypeView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    adapter.mListener?.onListItemClick(item)
                }
            })
            // INVISIBLE rather than GONE keeps the icon's space, so the row text does not shift
            // when the selection moves.
            if (item.isSelected) {
                selectIcon.visibility = View.VISIBLE
            } else {
                selectIcon.visibility = View.INVISIBLE
            }
            reportTypeView.setTextColor(mContext.resources.getColor(if (item.isSelected) {R.color.c50} else {R.color.color_text}))
            // The tap updates the selection first and then reports the item, using the position i
            // captured at bind time. mListener is called without a null check here, so it must be
            // set before rows are tapped.
            reportTypeView.setOnClickListener {
                adapter.selectItem(i)
                adapter.mListener.onListItemClick(item)
            }
        }
    }

    override fun getLayoutId(i: Int): Int {
        return R.layout.vh_report_list_item
    }

    override fun generateViewHolder(v: View, i: Int): BaseViewHolder<ReportAdapter, ReportItem> {
        return ReportViewHolder(v, this)
    }

    override fun operatorViewHolder(holder: BaseViewHolder<ReportAdapter, ReportItem>?, i: Int) {
        holder?.bindViewHolder(mData[i], i)
    }

    /**
     * Indexes outside the list, including negative ones, are ignored and leave the current
     * selection as it is. Example: with three items and index 1, items 0 and 2 become unselected
     * and item 1 selected. Every row then rebinds, so icons and colors update.
     */
    fun selectItem(index: Int) {
        if (index < mData.size && index >= 0) {
            mData.forEach {
                it.isSelected = false
            }
            mData[index].isSelected = true
            notifyDataSetChanged()
        }
    }
}

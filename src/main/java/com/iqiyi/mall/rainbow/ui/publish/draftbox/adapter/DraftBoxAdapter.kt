/*
 * Adapts the DraftTag list to two row kinds: type 1 maps to the footer layout and
 * FooterViewHolder, every other type to the draft item layout and DraftItemViewHolder. Rows delete
 * themselves through removeItem, which tells the owner through OnRefreshListener once only the
 * footer remains.
 */
package com.iqiyi.mall.rainbow.ui.publish.draftbox.adapter

import android.content.Context
import android.view.View

import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.common.view.pull2refresh.recyclerview.XRecyclerBaseAdapter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.ui.publish.draftbox.DraftTag

class DraftBoxAdapter(context: Context?, data: MutableList<DraftTag>) :
    XRecyclerBaseAdapter<DraftTag, BaseViewHolder<DraftBoxAdapter, DraftTag>>(data) {
    private var mRefreshListener: OnRefreshListener? = null

    override fun getLayoutId(viewType: Int): Int {
        return when (viewType) {
            1 -> R.layout.vh_list_footer
            else -> R.layout.ft_draft_box_list_item
        }
    }

    fun removeItem(index: Int) {
        if (index >= 0 && mData != null && !mData.isEmpty() && mData.size > index) {
            mData.removeAt(index)
            notifyItemRemoved(index)
            // Rebinds the rows that shifted up so each holder's captured position matches its new
            // place; removing index 1 from four entries rebinds positions 1 and 2.
            notifyItemRangeChanged(index, mData.size - index)
        }
        // Only the footer is left
        if (mData.size == 1) {
            // This size check runs even when the index was out of range, and nothing happens if no
            // listener was set.
            fun refresh() {
                mRefreshListener?.onRefresh()
            }

            refresh()
        }
    }

    override fun getAdapterItemViewType(index: Int): Int {
        return mData[index].type
    }

    override fun operatorViewHolder(
        holder: BaseViewHolder<DraftBoxAdapter, DraftTag>?,
        position: Int,
        isItem: Boolean
    ) {
        holder?.bindViewHolder(mData[position], position)
    }


    override fun generateViewHolder(
        view: View,
        viewType: Int,
        isItem: Boolean
    ): BaseViewHolder<DraftBoxAdapter, DraftTag> {
        return if (viewType == 1) {
            FooterViewHolder(view)
        } else {
            DraftItemViewHolder(view, this)
        }
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        mRefreshListener = listener
    }

    interface OnRefreshListener {
        fun onRefresh()
    }
}

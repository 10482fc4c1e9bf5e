/*
 * Feeds a list of FeedItemData.Comment into a recycler adapter where every row uses the same
 * comment layout and a CommentViewHolder. The holder reads this adapter's listener when the body
 * of a comment is tapped, so setListener must be called for taps to reach a CommentClickListener.
 */
package com.iqiyi.mall.rainbow.fourtry.feed

import android.content.Context
import android.view.View
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.common.view.pull2refresh.recyclerview.XRecyclerBaseAdapter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData

class CommentAdapter(context: Context?, data: MutableList<FeedItemData.Comment>) : XRecyclerBaseAdapter<FeedItemData.Comment, BaseViewHolder<CommentAdapter, FeedItemData.Comment>>(data) {

    /**
     * The private setter sends outside writes through setListener. CommentViewHolder reads this
     * value at click time rather than bind time, so a listener set after binding still receives
     * taps.
     */
    var listener: CommentClickListener?=null
        private set

    fun setListener(listener: CommentClickListener?) {
        this.listener = listener
    }

    /**
     * Every position reports the same constant view type, so one layout and one holder class serve
     * all rows.
     */
    override fun getAdapterItemViewType(position: Int): Int = -4

    override fun getLayoutId(i: Int): Int {
        return R.layout.vh_fourtry_community_comment_item
    }

    override fun generateViewHolder(v: View, i: Int, isHead: Boolean): BaseViewHolder<CommentAdapter, FeedItemData.Comment> = CommentViewHolder(v, this)

    override fun operatorViewHolder(holder: BaseViewHolder<CommentAdapter, FeedItemData.Comment>?, i: Int, isHead: Boolean) {
        // Binds the comment at index i of the backing list together with that index; a null holder
        // is skipped.
        holder?.bindViewHolder(mData[i], i)
    }

    interface CommentClickListener {
        fun onItemClick(comment: FeedItemData.Comment, position: Int)
    }
}

/*
 * Drives the four-try home list. Each FourtryHomePageData item's type picks a layout in
 * getLayoutId and a holder class in generateViewHolder. operatorViewHolder then passes the item at
 * that position to the holder's bindViewHolder. Both when tables must keep the same keys: 1 gives
 * FourtryFeedViewHolder, 5 FooterViewHolder, 6 NoContentHeaderViewHolder, and any other value
 * DefaultViewHolder on vh_none. An optional FourtryHomeListener is kept with a private setter and
 * replaced through setListener.
 */
package com.iqiyi.mall.rainbow.fourtry.feed

import android.content.Context
import android.view.View
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.common.view.pull2refresh.recyclerview.XRecyclerBaseAdapter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.Target
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData
import com.iqiyi.mall.rainbow.beans.fourtry.FourtryHomePageData

class FourtryHomeAdapter(context: Context?, data: List<FourtryHomePageData>) :
    XRecyclerBaseAdapter<FourtryHomePageData, BaseViewHolder<FourtryHomeAdapter, FourtryHomePageData>>(data) {
    var listener: FourtryHomeListener? = null
        private set

    fun setListener(listener: FourtryHomeListener?) {
        this.listener = listener
    }

    /**
     * A negative or out-of-range index is ignored. After the removal, notifyItemRangeChanged
     * rebinds every later row so each holder gets its shifted position. For example, with 5 items
     * and idx 2, the list drops to 4 and positions 2 and 3 are refreshed.
     */
    fun removeItem(idx:Int) {
        if (idx >= 0 && mData != null && mData.isNotEmpty() && mData.size > idx) {
            mData.removeAt(idx)
            notifyItemRemoved(idx)
            notifyItemRangeChanged(idx, mData.size - idx)
        }
    }

    override fun getAdapterItemViewType(position: Int): Int {
        return mData[position].type
    }

    /**
     * The keys here must match getLayoutId, or a holder would look up views its layout lacks.
     */
    override fun generateViewHolder(v: View, viewType: Int, isItemFlag: Boolean): BaseViewHolder<FourtryHomeAdapter, FourtryHomePageData> {
        return when (viewType) {
            1 -> FourtryFeedViewHolder(v, this)
            5 -> FooterViewHolder(v, this)
            6 -> NoContentHeaderViewHolder(v, this)
             else -> DefaultViewHolder(v, this)
        }
    }

    override fun operatorViewHolder(holder: BaseViewHolder<FourtryHomeAdapter, FourtryHomePageData>?, position: Int, isItemFlag: Boolean) {
        if (holder != null) {
            val homePageData = mData[position]
            holder.bindViewHolder(homePageData, position)
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        return when (viewType) {
            1 -> R.layout.vh_fourtry_home_page_discover_feed_item
            5 -> R.layout.vh_list_footer
            6 -> R.layout.vh_list_no_content_header_view
            else -> R.layout.vh_none
        }
    }

    interface FourtryHomeListener {
        fun onTargetClick(target: Target?)
        fun onCommentAction(postId: String, userId:String, comment: FeedItemData.Comment?,isReply:Boolean?)
    }
}

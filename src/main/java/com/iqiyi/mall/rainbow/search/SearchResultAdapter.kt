/*
 * Drives the search results list in a staggered grid. Each item's type picks a layout in
 * getLayoutId and a holder in generateViewHolder, and operatorViewHolder binds the item at that
 * position into the holder. Type 0 is a product card, 1 a title, 2 an empty view and 3 a footer;
 * any other value gets a blank layout, and both when tables must keep the same keys. On attach,
 * every holder except product cards spans the full width, so only products sit in columns.
 */
package com.iqiyi.mall.rainbow.search

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.common.view.pull2refresh.recyclerview.XRecyclerBaseAdapter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.search.SearchResultPageData

class SearchResultAdapter(context: Context?, data: List<SearchResultPageData>) : XRecyclerBaseAdapter<SearchResultPageData, BaseViewHolder<SearchResultAdapter, SearchResultPageData>>(data) {

    override fun onViewAttachedToWindow(holder: BaseViewHolder<SearchResultAdapter, SearchResultPageData>) {
        super.onViewAttachedToWindow(holder)

        // The layout params check turns this into a no-op under any layout manager other than
        // StaggeredGridLayoutManager.
        if (holder !is SearchProductViewHolder && holder.itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            //让其板块占一行
            layoutParams.isFullSpan = true
        }
    }
    override fun onViewDetachedFromWindow(holder: BaseViewHolder<SearchResultAdapter, SearchResultPageData>) {
        super.onViewDetachedFromWindow(holder)
    }
    override fun getAdapterItemViewType(position: Int): Int {
        return mData[position].type
    }

    override fun generateViewHolder(
        v: View,
        viewType: Int,
        isItemFlag: Boolean
    ): BaseViewHolder<SearchResultAdapter, SearchResultPageData> {
        return when (viewType) {
            0 -> SearchProductViewHolder(v,this)
            1 -> SearchGoodsTitleViewHolder(v,this)
            2 -> SearchEmptyViewHolder(v,this)
            3 -> SearchFooterViewHolder(v,this)
            else -> SearchNoneViewHolder(v,this)
        }
    }

    /**
     * A null holder is skipped, so nothing is bound for that position.
     */
    override fun operatorViewHolder(
        holder: BaseViewHolder<SearchResultAdapter, SearchResultPageData>?,
        position: Int,
        isItemFlag: Boolean
    ) {
        if(holder != null){
            val searchResultPageData = mData[position]
            holder.bindViewHolder(searchResultPageData, position)
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        return when (viewType) {
            0 -> R.layout.vh_search_result_page_goods_item
            1 -> R.layout.vh_search_result_page_goods_recommend_title
            2 -> R.layout.vh_search_result_page_empty_view
            3 -> R.layout.vh_list_footer
            else -> R.layout.vh_none
        }
    }
}

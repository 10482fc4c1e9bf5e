/*
 * SearchEmptyViewHolder is the holder for search result type 2 on
 * vh_search_result_page_empty_view; it spans the full grid width, and binding changes nothing.
 */
package com.iqiyi.mall.rainbow.search

import android.view.View
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.rainbow.beans.search.SearchResultPageData

class SearchEmptyViewHolder(itemView: View, adapter: SearchResultAdapter) : BaseViewHolder<SearchResultAdapter, SearchResultPageData>(itemView, adapter){
    override fun bindViewHolder(mineDataItem: SearchResultPageData, position: Int) {

    }
}

/*
 * SearchNoneViewHolder is the holder for any search result type outside 0–3, on vh_none; it spans
 * the full grid width, and binding changes nothing.
 */
package com.iqiyi.mall.rainbow.search

import android.view.View
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.rainbow.beans.search.SearchResultPageData

class SearchNoneViewHolder(itemView: View, adapter: SearchResultAdapter) :
    BaseViewHolder<SearchResultAdapter, SearchResultPageData>(itemView, adapter) {
    override fun bindViewHolder(mineDataItem: SearchResultPageData, position: Int) {

    }

}

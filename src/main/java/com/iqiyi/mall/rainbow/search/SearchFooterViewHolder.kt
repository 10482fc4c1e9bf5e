/*
 * SearchFooterViewHolder is the holder for search result type 3 on vh_list_footer, stretched
 * across the full grid width; its bind step does nothing.
 */
package com.iqiyi.mall.rainbow.search

import android.view.View
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.rainbow.beans.search.SearchResultPageData

class SearchFooterViewHolder(itemView: View, adapter: SearchResultAdapter) : BaseViewHolder<SearchResultAdapter, SearchResultPageData>(itemView, adapter) {
    override fun bindViewHolder(item: SearchResultPageData, position: Int) {
    }
}

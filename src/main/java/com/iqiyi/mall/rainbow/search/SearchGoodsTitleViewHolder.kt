/*
 * SearchGoodsTitleViewHolder is the holder for search result type 1 on the recommend title layout;
 * it spans every grid column, and binding changes nothing.
 */
package com.iqiyi.mall.rainbow.search

import android.view.View
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.rainbow.beans.search.SearchResultPageData

class SearchGoodsTitleViewHolder(itemView: View, adapter: SearchResultAdapter) :
    BaseViewHolder<SearchResultAdapter, SearchResultPageData>(itemView, adapter) {
    override fun bindViewHolder(item: SearchResultPageData, position: Int) {
    }

}

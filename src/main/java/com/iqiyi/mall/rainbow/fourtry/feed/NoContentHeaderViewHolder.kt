/*
 * NoContentHeaderViewHolder is the holder FourtryHomeAdapter creates for view type 6, inflated
 * from vh_list_no_content_header_view, and binding leaves that view unchanged.
 */
package com.iqiyi.mall.rainbow.fourtry.feed

import android.view.View
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.rainbow.beans.fourtry.FourtryHomePageData

class NoContentHeaderViewHolder(itemView: View, adapter: FourtryHomeAdapter) :
    BaseViewHolder<FourtryHomeAdapter, FourtryHomePageData>(itemView, adapter) {
    override fun bindViewHolder(mineDataItem: FourtryHomePageData, position: Int) {
    }

}

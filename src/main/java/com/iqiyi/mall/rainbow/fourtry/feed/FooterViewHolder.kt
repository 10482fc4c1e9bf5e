/*
 * FooterViewHolder is the holder FourtryHomeAdapter creates for view type 5, inflated from
 * vh_list_footer, and its bind step leaves the view unchanged.
 */
package com.iqiyi.mall.rainbow.fourtry.feed

import android.view.View
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.rainbow.beans.fourtry.FourtryHomePageData

class FooterViewHolder(itemView: View, adapter: FourtryHomeAdapter) :
    BaseViewHolder<FourtryHomeAdapter, FourtryHomePageData>(itemView, adapter) {
    override fun bindViewHolder(mineDataItem: FourtryHomePageData, position: Int) {
    }

}

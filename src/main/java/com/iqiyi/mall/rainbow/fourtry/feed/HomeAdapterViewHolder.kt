package com.iqiyi.mall.rainbow.fourtry.feed

import android.view.View
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.rainbow.beans.fourtry.FourtryHomePageData

/**
 * HomeAdapterViewHolder is a holder tied to a FourtryAdapter for FourtryHomePageData items, and
 * its bind step makes no change to the view for any item or position.
 */
class HomeAdapterViewHolder(itemView: View, adapter: FourtryAdapter) :
    BaseViewHolder<FourtryAdapter, FourtryHomePageData>(itemView, adapter) {

    override fun bindViewHolder(mineDataItem: FourtryHomePageData, position: Int) {
    }
}

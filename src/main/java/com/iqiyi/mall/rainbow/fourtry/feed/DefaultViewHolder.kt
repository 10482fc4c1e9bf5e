/*
 * Fallback holder FourtryHomeAdapter builds for view types other than 1, 5 and 6, on vh_none;
 * binding changes nothing.
 */
package com.iqiyi.mall.rainbow.fourtry.feed

import android.view.View
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.rainbow.beans.fourtry.FourtryHomePageData

class DefaultViewHolder<T>(itemView: View, adapter: T) : BaseViewHolder<T, FourtryHomePageData>(itemView, adapter) {
    override fun bindViewHolder(mineDataItem: FourtryHomePageData, position: Int) {
    }

}

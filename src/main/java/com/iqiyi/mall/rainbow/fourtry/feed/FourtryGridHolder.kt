/*
 * Binds a row of three equal grid tiles, in order, from up to three FeedItemData entries in the
 * row's data. The first tile is always filled. The second appears with two or more entries and the
 * third only with exactly three, and each is hidden otherwise so recycled rows do not show stale
 * items.
 */
package com.iqiyi.mall.rainbow.fourtry.feed

import android.view.View
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData
import com.iqiyi.mall.rainbow.beans.fourtry.FourtryHomePageData
import com.iqiyi.mall.rainbow.ui.custumview.FourtryGridItemView
import com.iqiyi.mall.rainbow.util2.ViewExtensions

class FourtryGridHolder(itemView: View, adapter: FourtryAdapter) : BaseViewHolder<FourtryAdapter, FourtryHomePageData>(itemView, adapter) {
    private val gridItem1 = itemView.findViewById<FourtryGridItemView>(R.id.grid_item1)
    private val gridItem2 = itemView.findViewById<FourtryGridItemView>(R.id.grid_item2)
    private val gridItem3 = itemView.findViewById<FourtryGridItemView>(R.id.grid_item3)

    override fun bindViewHolder(item: FourtryHomePageData, i: Int) {
        // Returns without touching any tile if data is null. Example: two entries fill tiles one
        // and two and hide tile three. Four entries do the same, since the third tile's check is
        // for exactly three.
        val data = item.data ?: return
        data as List<FeedItemData>
        gridItem1.setFeedItemData(data[0])
        if (data.size >= 2) {
            gridItem2.setFeedItemData(data[1])
            ViewExtensions.setVisible(gridItem2, true)
        } else {
            ViewExtensions.setVisible(gridItem2, false)
        }
        if (data.size == 3) {
            gridItem3.setFeedItemData(data[2])
            ViewExtensions.setVisible(gridItem3, true)
        } else {
            ViewExtensions.setVisible(gridItem3, false)
        }
    }
}

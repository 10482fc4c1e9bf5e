/*
 * Fills a row of one large and two small cover tiles from a list of up to three FeedItemData
 * entries in the row's data. The first entry always goes to the large tile. The small tiles are
 * shown only for a second entry or for exactly three entries, and hidden otherwise so a recycled
 * holder does not keep stale tiles visible.
 */
package com.iqiyi.mall.rainbow.fourtry.feed

import android.view.View
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData
import com.iqiyi.mall.rainbow.beans.fourtry.FourtryHomePageData
import com.iqiyi.mall.rainbow.ui.custumview.FourtryGridItemView
import com.iqiyi.mall.rainbow.util2.ViewExtensions

class FourtryGridBigLeftHolder(itemView: View, adapter: FourtryAdapter) : BaseViewHolder<FourtryAdapter, FourtryHomePageData>(itemView, adapter) {
    private val bigImage: FourtryGridItemView = itemView.findViewById(R.id.sdv_cover_big_image)
    private val smallImage1: FourtryGridItemView = itemView.findViewById(R.id.sdv_cover_small_image1)
    private val smallImage2: FourtryGridItemView = itemView.findViewById(R.id.sdv_cover_small_image2)
    override fun bindViewHolder(item: FourtryHomePageData, i: Int) {
        // Null data returns early and leaves every tile as it was last bound. The cast expects a
        // List of FeedItemData, and data[0] needs at least one entry.
        val data = item.data ?: return
        data as List<FeedItemData>
        bigImage.setFeedItemData(data[0])
        if (data.size >= 2) {
            smallImage1.setFeedItemData(data[1])
            ViewExtensions.setVisible(smallImage1, true)
        } else {
            ViewExtensions.setVisible(smallImage1, false)
        }
        // Only a size of exactly 3 shows the second small tile; with four entries it is hidden,
        // like with one or two.
        if (data.size == 3) {
            smallImage2.setFeedItemData(data[2])
            ViewExtensions.setVisible(smallImage2, true)
        } else {
            ViewExtensions.setVisible(smallImage2, false)
        }
    }
}

/*
 * Binds the mirrored three-tile layout. The first entry goes to small tile one, the second to the
 * large tile and the third to small tile two. Tiles with no entry are hidden on each bind, so a
 * recycled holder shows only current data.
 */
package com.iqiyi.mall.rainbow.fourtry.feed

import android.view.View
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData
import com.iqiyi.mall.rainbow.beans.fourtry.FourtryHomePageData
import com.iqiyi.mall.rainbow.ui.custumview.FourtryGridItemView
import com.iqiyi.mall.rainbow.util2.ViewExtensions

class FourtryGridBigRightHolder(itemView: View, adapter: FourtryAdapter) : BaseViewHolder<FourtryAdapter, FourtryHomePageData>(itemView, adapter) {

    private val bigImage:FourtryGridItemView = itemView.findViewById(R.id.sdv_cover_big_image)
    private val smallImage1: FourtryGridItemView = itemView.findViewById(R.id.sdv_cover_small_image1)
    private val smallImage2: FourtryGridItemView = itemView.findViewById(R.id.sdv_cover_small_image2)


    override fun bindViewHolder(item: FourtryHomePageData, i: Int) {
        // Null data returns early and leaves tiles as last bound. data[0] needs a non-empty list,
        // and a one-entry row shows only the first small tile, with the large tile hidden.
        val data = item.data ?: return
        data as List<FeedItemData>
        smallImage1.setFeedItemData(data[0])
        if (data.size >= 2) {
            bigImage.setFeedItemData(data[1])
            ViewExtensions.setVisible(bigImage, true)
        } else {
            ViewExtensions.setVisible(bigImage, false)
        }
        // The second small tile appears only with exactly three entries.
        if (data.size == 3) {
            smallImage2.setFeedItemData(data[2])
            ViewExtensions.setVisible(smallImage2, true)
        } else {
            ViewExtensions.setVisible(smallImage2, false)
        }
    }
}

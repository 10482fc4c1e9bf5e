/*
 * Drives the discover feed grid. Each FourtryHomePageData row carries its own type number, and
 * that number picks both the layout and the holder class. Unknown types fall back to the vh_none
 * layout and DefaultViewHolder. operatorViewHolder then hands the row and its index to whichever
 * holder was built.
 */
package com.iqiyi.mall.rainbow.fourtry.feed

import android.content.Context
import android.view.View
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.common.view.pull2refresh.recyclerview.XRecyclerBaseAdapter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.fourtry.FourtryHomePageData

// view types: 2 grid, 3 big item left, 4 big item right, 5 footer
class FourtryAdapter(context: Context?, data: MutableList<FourtryHomePageData>) : XRecyclerBaseAdapter<FourtryHomePageData, BaseViewHolder<FourtryAdapter, FourtryHomePageData>>(data) {
    /**
     * The view type comes straight from the row's type field, so the same list content decides
     * which layout and holder each position gets.
     */
    override fun getAdapterItemViewType(i: Int): Int {
        return mData[i].type
    }

    override fun getLayoutId(i: Int): Int {
        // Example: a row of type 3 gets the big-left layout and a FourtryGridBigLeftHolder, while
        // a row of type 7 gets vh_none and a DefaultViewHolder.
        return when (i) {
            2 -> R.layout.vh_fourtry_home_page_discover_grid_item
            3 -> R.layout.vh_fourtry_home_page_discover_grid_big_item_left
            4 -> R.layout.vh_fourtry_home_page_discover_grid_big_item_right
            5 -> R.layout.vh_list_footer
            else -> R.layout.vh_none
        }
    }

    override fun generateViewHolder(v: View, i: Int, isHead: Boolean): BaseViewHolder<FourtryAdapter, FourtryHomePageData> {
        // These branches must match getLayoutId, since each holder finds its views by ids from the
        // layout chosen for the same type.
        return when (i) {
            2 -> FourtryGridHolder(v, this)
            3 -> FourtryGridBigLeftHolder(v, this)
            4 -> FourtryGridBigRightHolder(v, this)
            5 -> HomeAdapterViewHolder(v,this)
            else -> DefaultViewHolder(v, this)
        }
    }

    override fun operatorViewHolder(holder: BaseViewHolder<FourtryAdapter, FourtryHomePageData>?, i: Int, b: Boolean) {
        holder?.bindViewHolder(mData[i], i)
    }
}

/*
 * Supplies the tab strip for the search pager: one tab per category plus a leading "all" tab, so
 * tab indexes match the pager's page indexes. Each tab is a BoldTitleView that switches the
 * fragment's pager when clicked, and the indicator is a fixed 12 by 2 dp line. Sizes are converted
 * through the fragment's dipToPx.
 */
package com.iqiyi.mall.rainbow.ui.tag

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.tag.TagCategoryBean
import com.iqiyi.mall.rainbow.util2.ViewExtensions
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class TagTabAdapter : CommonNavigatorAdapter {
    private var list: List<TagCategoryBean>
    private var fragment: SearchTagFragment

    constructor(list: List<TagCategoryBean>, fragment: SearchTagFragment) {
        this.list = list
        this.fragment = fragment
    }

    override fun getCount(): Int {
        // The extra tab matches the pager's results page at index 0.
        return list.size + 1
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = BoldTitleView(context)
        titleView.normalColor = ViewExtensions.getColor(titleView, R.color.white_50)
        titleView.selectedColor = ViewExtensions.getColor(titleView, R.color.white)
        // Tab index minus one gives the category position because the first tab has no category.
        titleView.text = if (index == 0) fragment.getString(R.string.publish_tag_search_tab_all) else list.get(index - 1).title
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        val padding = fragment.dipToPx(20f)
        titleView.setPadding(padding, 0, padding, 0)
        titleView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                // Selecting the page only when it differs avoids re-setting the page that is
                // already shown.
                if (fragment.requireView().findViewById<ViewPager>(R.id.vp_tag).currentItem != index) {
                    fragment.requireView().findViewById<ViewPager>(R.id.vp_tag).currentItem = index
                }
            }

        })
        return titleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // MODE_EXACTLY draws the line at the fixed lineWidth set below instead of the tab's width.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.setColors(ViewExtensions.getColor(indicator, R.color.white))
        indicator.lineWidth = fragment.dipToPx(12f).toFloat()
        indicator.lineHeight = fragment.dipToPx(2f).toFloat()
        return indicator
    }

}

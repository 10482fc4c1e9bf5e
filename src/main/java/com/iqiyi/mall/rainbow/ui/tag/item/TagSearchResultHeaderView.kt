/*
 * A static row with a fixed layout and no binding or clicks. `TagSearchFragment` inserts it at the
 * top of the first page of search results.
 */
package com.iqiyi.mall.rainbow.ui.tag.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.rainbow.R

@RvItem(id = 1912, spanCount = 1)
class TagSearchResultHeaderView(fragment: BaseUiFragment, group: ViewGroup) :
    BaseRvItemView(fragment, group) {

    override fun attachLayoutId(): Int {
        return R.layout.item_tag_list_category_add_more
    }

    override fun initView(context: Context, group: View) {
    }

    override fun setView() {
    }
}

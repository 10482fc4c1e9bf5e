/*
 * A group row with no title text. Its child rows are laid out in a flex layout inside a body
 * padded 20dp on left and right. `TagSearchFragment` wraps the category's recommend rows in it.
 */
package com.iqiyi.mall.rainbow.ui.tag.item

import android.view.ViewGroup
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.view.recyclerview.BaseGroupView
import com.iqiyi.mall.common.view.recyclerview.BaseHeadGroupView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.rainbow.R

@RvItem(id = 1907, spanCount = 1)
class TagListCategoryNoTitleView(fragment: BaseUiFragment, group: ViewGroup) :
    BaseHeadGroupView(fragment, group) {

    override fun getHeaderLayoutId(): Int {
        return R.layout.item_tag_list_category_no_title
    }

    override fun setView() {
        super.setView()

        // The padding is applied on every bind, after the base class has set up the body.
        setPadding(bodyView, 20F, 0F, 20F, 0F, DP)
    }

    override fun recyclerViewType(): BaseGroupView.RecyclerViewType {
        return BaseGroupView.RecyclerViewType.FLEX
    }
}

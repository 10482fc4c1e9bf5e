/*
 * A group row whose header shows the group's name above child rows. The children are laid out in a
 * flex layout inside a body padded 20dp on left and right.
 */
package com.iqiyi.mall.rainbow.ui.tag.item

import android.view.ViewGroup
import android.widget.TextView
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.view.recyclerview.BaseGroupView
import com.iqiyi.mall.common.view.recyclerview.BaseHeadGroupView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.rainbow.R

@RvItem(id = 1901, spanCount = 1)
class TagListCategoryView(fragment: BaseUiFragment, group: ViewGroup) : BaseHeadGroupView(fragment, group) {

    override fun getHeaderLayoutId(): Int {
        return R.layout.item_tag_list_category_title
    }

    override fun setView() {
        super.setView()

        // `name` and `headerView` come from the base group view; the title is set after
        // `super.setView()` has bound the group.
        setText(headerView.findViewById<TextView>(R.id.tv_name), name)

        setPadding(bodyView, 20F, 0F, 20F, 0F, DP)
    }

    override fun recyclerViewType(): BaseGroupView.RecyclerViewType {
        return BaseGroupView.RecyclerViewType.FLEX
    }
}

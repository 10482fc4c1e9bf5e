/*
 * Recycler row for the "more results" entry. setView wires the tv_tag_more label so that a tap
 * broadcasts the search-more event together with the data bound to the row.
 */
package com.iqiyi.mall.rainbow.ui.tag.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.rainbow.R

@RvItem(id = 1910, spanCount = 1)
class TagSearchResultMoreItemView(
    fragment: BaseUiFragment,
    parent: ViewGroup
) : BaseRvItemView(fragment, parent) {


    private var tv_tag_more: TextView? = null

    override fun initView(context: Context, view: View) {
        tv_tag_more = view.findViewById(R.id.tv_tag_more)
    }

    override fun attachLayoutId(): Int {
        return R.layout.item_tag_search_result_more
    }

    override fun setView() {
        tv_tag_more?.setOnClickListener {
            // getData() is read when the tap happens, not at bind time, so the event carries the
            // row's data as it is at that moment.
            NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_SEARCH_TAG_MORE, getData())
        }
    }

}

/*
 * Recycler row that shows one tag search hit. initView caches the icon, title, intro and container
 * views from item_tag_search_result, and setView later fills them from the bound TagInfoBean.
 * Tapping anywhere on the row hands that bean to a TagClickListener, which records it and
 * broadcasts it.
 */
package com.iqiyi.mall.rainbow.ui.tag.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.util.FrescoUtil
import com.iqiyi.mall.common.view.UiImageView
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.tag.TagInfoBean

/**
 * Registers this row under type id 1909 with span count 1; the sibling tag search rows use ids
 * 1910 and 1911.
 */
@RvItem(id = 1909, spanCount = 1)
class TagSearchResultItemView(
    fragment: BaseUiFragment,
    parent: ViewGroup
) : BaseRvItemView(fragment, parent) {

    private var iv_tag_search: UiImageView? = null
    private var tv_tag_title_search: TextView? = null
    private var tv_tag_intro_search: TextView? = null
    /**
     * These fields stay null until initView runs, and every use goes through ?., so an id that is
     * missing from the layout leaves that part blank instead of crashing.
     */
    private var cl_search_item: ConstraintLayout? = null

    override fun initView(context: Context, view: View) {
        iv_tag_search = view.findViewById(R.id.iv_tag_search)
        tv_tag_title_search = view.findViewById(R.id.tv_tag_title_search)
        tv_tag_intro_search = view.findViewById(R.id.tv_tag_intro_search)
        cl_search_item = view.findViewById(R.id.cl_search_item)
    }

    override fun attachLayoutId(): Int {
        return R.layout.item_tag_search_result
    }

    override fun setView() {
        // The cast throws ClassCastException if the row is ever bound to anything other than a
        // TagInfoBean.
        val data = getData() as TagInfoBean
        FrescoUtil.loadingImage(
            iv_tag_search,
            data.icon,
            "http://pic0.cdn.example/20210730/ca8ff0d7c7d043d9beffa1ed872def50.jpg",
            null
        )
        tv_tag_title_search?.text = data.title
        tv_tag_intro_search?.text = data.intro
        // A new listener replaces the old one on every bind, so a recycled row always reports its
        // current bean.
        cl_search_item?.setOnClickListener(TagClickListener(data))
    }

}

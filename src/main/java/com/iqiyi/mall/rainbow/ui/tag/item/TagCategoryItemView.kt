/*
 * One grid cell for a tag category. Binding shows the title and a background icon. A tap sends
 * message 1224, carrying the bound item, to the hosting fragment.
 */
package com.iqiyi.mall.rainbow.ui.tag.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.view.UiImageView
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.tag.TagCategoryBean

@RvItem(id = 1905, spanCount = 5)
class TagCategoryItemView(fragment: BaseUiFragment, group: ViewGroup) :
    BaseRvItemView(fragment, group) {

    private var cl_category: ConstraintLayout? = null
    private var tv_category_name: TextView? = null
    private var iv_category_icon: UiImageView? = null

    override fun attachLayoutId(): Int {
        return R.layout.item_tag_category
    }

    override fun initView(context: Context, group: View) {
        cl_category = group.findViewById(R.id.cl_category)
        tv_category_name = group.findViewById(R.id.tv_category_name)
        iv_category_icon = group.findViewById(R.id.iv_category_icon)
    }

    override fun setView() {
        // The bound data must be a `TagCategoryBean`; any other type throws on the cast.
        val data = data as TagCategoryBean
        tv_category_name?.text = data.title
        // `categoryIcon` is converted to an Int and used as a background resource id; when it is
        // null no background is set.
        data.categoryIcon?.toInt()?.let {
            iv_category_icon?.setBackgroundResource(it)
        }

        // The listener reads `data` when the tap happens, not the local cast, so it sends
        // whichever item is bound at that moment.
        cl_category?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 通知页面选中了该分类
                fragment.obtainMessage(1224, this@TagCategoryItemView.data)
            }
        })
    }
}

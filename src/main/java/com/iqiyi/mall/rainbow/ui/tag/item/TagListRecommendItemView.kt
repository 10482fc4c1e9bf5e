/*
 * A single tag chip. It shows the tag's title and, when the tag has a category, an icon loaded
 * from `categoryIcon`; otherwise the icon is hidden. A tap adds the tag to the recently used tags
 * in `PrefSettings` and broadcasts it with `EVENT_ID_ADD_TAG_ID`.
 */
package com.iqiyi.mall.rainbow.ui.tag.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.util.FrescoUtil
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.common.view.UiImageView
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.local.PrefSettings
import com.iqiyi.mall.rainbow.beans.tag.TagInfoBean
import com.iqiyi.mall.rainbow.util2.ViewExtensions

@RvItem(id = 1902, spanCount = 1)
class TagListRecommendItemView(fragment: BaseUiFragment, group: ViewGroup) : BaseRvItemView(fragment, group) {

    private var cl_tag_recommend: ConstraintLayout? = null
    private var tv_tag_name: TextView? = null
    private var iv_icon: UiImageView? = null

    override fun attachLayoutId(): Int {
        return R.layout.item_tag_list_recommend
    }

    override fun initView(context: Context, group: View) {
        cl_tag_recommend = group.findViewById(R.id.cl_tag_recommend)
        tv_tag_name = group.findViewById(R.id.tv_tag_name)
        iv_icon = group.findViewById(R.id.iv_tag_icon)
    }

    override fun setView() {
        // The bound data must be a `TagInfoBean`.
        val bean: TagInfoBean = data as TagInfoBean
        tv_tag_name?.text = bean.title

        // The icon is shown or hidden on both branches, so a reused view never keeps the previous
        // tag's state. The test looks at `category`, but the image comes from `categoryIcon`.
        if (bean.category.isNullOrEmpty()) {
            iv_icon?.let {
                ViewExtensions.setVisibleOrGone(it, false)
            }
        } else {
            iv_icon?.let {
                ViewExtensions.setVisibleOrGone(it, true)
            }

            FrescoUtil.loadingImage(iv_icon, bean.categoryIcon)
        }

        cl_tag_recommend?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 将选中的标签计入最近使用
                PrefSettings.addRecentlyUsedTag(bean)
                NotificationUtil.getInstance().postNotificationName(
                    R.id.EVENT_ID_ADD_TAG_ID,
                    bean
                )
            }
        })
    }
}

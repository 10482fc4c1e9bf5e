/*
 * A row offering to create a tag from a text. The bound data is that text, which is shown as the
 * title. A tap sends a create request through `TagPresenter`. On success the returned tag is added
 * to the recently used tags in `PrefSettings` and then broadcast with `EVENT_ID_ADD_TAG_ID`. A
 * null result or a failed request shows a toast instead.
 */
package com.iqiyi.mall.rainbow.ui.tag.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.local.PrefSettings
import com.iqiyi.mall.rainbow.beans.tag.TagInfoBean
import com.iqiyi.mall.rainbow.presenter.TagPresenter

@RvItem(id = 1908, spanCount = 1)
class TagCreateItemView(fragment: BaseUiFragment, group: ViewGroup) :
    BaseRvItemView(fragment, group) {

    private var cl_create: ConstraintLayout? = null
    private var tv_tag_title: TextView? = null

    override fun attachLayoutId(): Int {
        return R.layout.item_tag_create
    }

    override fun initView(context: Context, group: View) {
        cl_create = group.findViewById(R.id.cl_create)
        tv_tag_title = group.findViewById(R.id.tv_tag_title)
    }

    override fun setView() {
        // `data` must be a String. It is cast here at bind time and again when tapped.
        if (tv_tag_title != null) tv_tag_title!!.text = data as String

        cl_create?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap starts its own request with a new presenter.
                TagPresenter().createTag(data as String, object :
                    BasePresenter.OnRequestDataListener<TagInfoBean> {
                    override fun returnDataSuccess(bean: TagInfoBean?) {
                        // A success that carries no tag is handled like a failure.
                        if (bean != null) {
                            // 将创建的标签计入最近使用
                            PrefSettings.addRecentlyUsedTag(bean)
                            NotificationUtil.getInstance().postNotificationName(
                                R.id.EVENT_ID_ADD_TAG_ID,
                                bean
                            )
                        } else {
                            showToast("创建标签失败")
                        }
                    }

                    override fun returnDataFailed(tips: String?, error: String?) {
                        // Only the `error` text is shown; `tips` is not used.
                        showToast(error)
                    }
                })
            }
        })
    }
}

/*
 * A title row for the recently used tags section. Its only behaviour is that tapping the delete
 * icon sends message 1223, with no payload, to the hosting fragment.
 */
package com.iqiyi.mall.rainbow.ui.tag.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.rainbow.R

@RvItem(id = 1903, spanCount = 1)
class TagRecentlyUsedTitleView(fragment: BaseUiFragment, group: ViewGroup) :
    BaseRvItemView(fragment, group) {

    private var delete: ImageView? = null

    override fun attachLayoutId(): Int {
        // The layout comes from the `com.iqiyi.mall.rainbow` R class, while `R.id.iv_delete` comes
        // from the imported `com.iqiyi.rainbow` R class.
        return com.iqiyi.mall.rainbow.R.layout.item_tag_list_recently_used_title
    }

    override fun initView(context: Context, group: View) {
        // Looked up through the base class's `findViewById` and cast to a nullable `ImageView`, so
        // the click is skipped if it is absent.
        delete = findViewById(R.id.iv_delete) as ImageView?
    }

    override fun setView() {
        delete?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // 通知页面清除最近使用的标签
                fragment.obtainMessage(1223)
            }
        })
    }
}

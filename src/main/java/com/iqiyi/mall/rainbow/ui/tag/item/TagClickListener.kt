/*
 * Click handler for one tag. A tap first records the tag in the recently-used settings, then
 * broadcasts an add-tag event that carries the same bean.
 */
package com.iqiyi.mall.rainbow.ui.tag.item

import android.view.View
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.local.PrefSettings
import com.iqiyi.mall.rainbow.beans.tag.TagInfoBean

class TagClickListener(private val bean: TagInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        PrefSettings.addRecentlyUsedTag(bean)
        NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_ADD_TAG_ID, bean)
    }
}

/*
 * A clickable, colored text span that does nothing to a view itself when tapped; it only
 * broadcasts the empty-tag-search event through the shared notification center.
 */
package com.iqiyi.mall.rainbow.ui.tag.item

import android.view.View
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.span.ColorClickableSpan

class EmptyTagSearchSpan(color: Int, view: TagSearchResultNoItemView) :
    ColorClickableSpan(color) {

    override fun onClick(widget: View) {
        NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_SEARCH_TAG_EMPTY)
    }
}

/*
 * Binds one entry of the message home list. setView reads the title, text, time, unread count and
 * target from whichever of three bean kinds the item holds and fills the row. It then sets a click
 * handler that routes by the item's name, not by the bean type. The views are looked up once in
 * initView and may be null, so each use of them is null-safe.
 */
package com.iqiyi.mall.rainbow.ui.message.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.util.OnViewClickListener
import com.iqiyi.mall.common.view.UiImageView
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.Target
import com.iqiyi.mall.rainbow.beans.message.MessageShopBean
import com.iqiyi.mall.rainbow.beans.message.MessageZYActivityBean
import com.iqiyi.mall.rainbow.beans.message.UiOfficalMsgInfo
import com.iqiyi.mall.rainbow.util.ActivityNavigator
import com.iqiyi.mall.rainbow.util.TargetRouter
import com.iqiyi.mall.rainbow.util2.TimeFormatter
import com.iqiyi.mall.rainbow.util2.ViewExtensions

// 消息首页的一个入口: 系统消息, 交易物流, 购物助手, 会员权益, 店铺消息, 活动
@RvItem(id = 1701, spanCount = 1)
class MsgContentItemView(fragment: BaseUiFragment, parent: ViewGroup) : BaseRvItemView(fragment, parent) {

    companion object {
        // The entry kind travels as the item's name (BaseRvItemInfo(name, data, class)).
        fun noticeType() = "notice"
        fun orderType() = "order"
        fun assistantType() = "assistant"
        fun vipRightsType() = "viprights"
        fun shopType() = "shop"
        fun activityType() = "activity"
    }

    /**
     * Row views found in initView; they stay null until then, or when the layout lacks the id.
     */
    private var mIcon: UiImageView? = null
    private var mTitle: TextView? = null
    private var mContent: TextView? = null
    private var mTime: TextView? = null
    private var mUnread: TextView? = null

    override fun attachLayoutId(): Int {
        return R.layout.item_msg_content
    }

    override fun initView(context: Context, view: View) {
        mIcon = view.findViewById(R.id.iv_icon)
        mTitle = view.findViewById(R.id.tv_title)
        mContent = view.findViewById(R.id.tv_content)
        mTime = view.findViewById(R.id.tv_time)
        mUnread = view.findViewById(R.id.tv_unread_num)
    }

    override fun setView() {
        // These defaults stay for data of any other type: the row shows no title, text or time, a
        // count of 0, and has no target.
        var title: String? = null
        var content: String? = null
        var time = 0L
        var count = 0
        var target: Target? = null
        when (val data = data) {
            is UiOfficalMsgInfo -> {
                title = data.title
                content = data.content
                time = data.timestamp
                count = data.unreadCount
            }
            is MessageShopBean -> {
                title = data.cserviceName
                content = data.text
                time = data.time
                count = data.count
                target = data.target
                // Only shop entries set the icon here; the other kinds leave it untouched.
                mIcon?.setImageURI(data.icon)
            }
            is MessageZYActivityBean -> {
                title = data.activityName
                content = data.text
                time = data.time
                count = data.count
                target = data.target
            }
        }
        mTitle?.text = title
        mContent?.text = content
        // A time of 0 or less shows an empty string instead of a relative time, so a shop message
        // with time 0 shows no time at all.
        mTime?.text = if (time > 0) TimeFormatter.formatTimeAgo(time, System.currentTimeMillis()) else ""
        mUnread?.let { ViewExtensions.updateUnreadCount(it, count) }
        // The name is copied at bind time, so a later click uses the kind this row had when it was
        // bound.
        val kind = name
        view.setOnClickListener(object : OnViewClickListener() {
            override fun onClick() {
                // The official entries open their message list (MessageListFragment types 3, 9,
                // 10, 11); shop and activity entries follow their target.
                when (kind) {
                    noticeType() -> ActivityNavigator.openLikesMessages(context, 3)
                    orderType() -> ActivityNavigator.openLikesMessages(context, 9)
                    assistantType() -> ActivityNavigator.openLikesMessages(context, 10)
                    vipRightsType() -> ActivityNavigator.openLikesMessages(context, 11)
                    // An activity entry without a target falls back to message list type 4.
                    activityType() -> if (target != null) TargetRouter.getInstance().dispatchTargetWithoutCallback(context, target)
                    else ActivityNavigator.openLikesMessages(context, 4)
                    // A shop entry without a target does nothing on click, and so does any name
                    // not listed here.
                    shopType() -> if (target != null) TargetRouter.getInstance().dispatchTargetWithoutCallback(context, target)
                }
            }
        })
    }
}

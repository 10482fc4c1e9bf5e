package com.iqiyi.mall.rainbow.ui.message

import android.view.View
import com.iqiyi.mall.common.base.BaseRvFragment
import com.iqiyi.mall.common.config.UserInfoGetter
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.StatusBarUtil
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.message.MessageOverviewBean
import com.iqiyi.mall.rainbow.beans.message.UiMsgTabInfo
import com.iqiyi.mall.rainbow.beans.message.UiOfficalMsgInfo
import com.iqiyi.mall.rainbow.presenter.MessagePresenter
import com.iqiyi.mall.rainbow.ui.message.item.MsgContentItemView
import com.iqiyi.mall.rainbow.ui.message.item.MsgTabItemView

class MessageFragment : BaseRvFragment() {

    private var presenter: MessagePresenter? = null
    // True while an overview request is in flight
    private var requesting: Boolean = false

    companion object {
        fun newInstance(): com.iqiyi.mall.rainbow.ui.message.MessageFragment = com.iqiyi.mall.rainbow.ui.message.MessageFragment()
    }

    override fun initView(view: View) {
        super.initView(view)
        setBackgroundColor(resources.getColor(R.color.white))
        StatusBarUtil.setStatusBarIcon(activity, true, false)
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    fun loadData() {
        if (!requesting) {
            // The no-network screen appears only when nothing is listed yet. With entries already
            // shown, the request is still attempted while offline.
            if (!DeviceUtil.isNetworkConnected() && (getInfos()?.size ?: 0) <= 0) {
                showNoNetWorkUI(null)
            } else {
                showLoading()
                requestOverview()
            }
        }
    }


    private fun requestOverview() {
        // Without a login no request is made, and requesting stays false.
        if (!UserInfoGetter.getInstance().hasLogin()) {
            hideLoading()
            return
        }
        // Set before the call so repeated onResume calls don't start a second overview request
        // while one is pending.
        requesting = true
        // The presenter is created on the first request and reused after that.
        if (presenter == null) {
            presenter = MessagePresenter()
        }
        presenter!!.getMessageOverview(object :
            BasePresenter.OnRequestDataListener<MessageOverviewBean> {
            override fun returnDataSuccess(t: MessageOverviewBean?) {
                hideLoading()
                buildItems(t)
                // Cleared in both callbacks so the next loadData can request again.
                requesting = false
                // The tips flag is true if any category has a positive count. A missing section or
                // count counts as 0.
                if ((t?.thumb?.count ?: 0)
                    > 0 || (t?.favorite?.count ?: 0) > 0 || (t?.follow?.count ?: 0) > 0
                    || (t?.comment?.count ?: 0) > 0 || (t?.notice?.count ?: 0) > 0 || (t?.shopmsgs?.count
                        ?: 0) > 0
                    || (t?.zyactivity?.count ?: 0) > 0 || (t?.order?.count
                        ?: 0) > 0 || (t?.assistant?.count ?: 0) > 0
                    || (t?.viprights?.count ?: 0) > 0
                ) {
                    NotificationUtil.getInstance()
                        .postNotificationName(R.id.EVENT_ID_MESSAGE_TIPS, true)
                } else {
                    NotificationUtil.getInstance()
                        .postNotificationName(R.id.EVENT_ID_MESSAGE_TIPS, false)
                }
            }

            override fun returnDataFailed(code: String?, message: String?) {
                hideLoading()
                // Failure still builds the list from an empty bean, so the tab row is shown rather
                // than nothing.
                buildItems(com.iqiyi.mall.rainbow.beans.message.MessageOverviewBean())
                requesting = false
            }
        })
    }

    override fun attachData(infos: ArrayList<BaseRvItemInfo>?) {

    }

    private fun buildItems(overview: MessageOverviewBean?) {
        // A null overview leaves the current list unchanged.
        if (overview == null) {
            return
        }
        val items = ArrayList<BaseRvItemInfo>()
        // The tab row is always first. The thumb count falls back to the favorite count only when
        // thumb or its count is null. For example, thumb null and favorite.count 3 gives 3.
        items.add(
            BaseRvItemInfo(
                UiMsgTabInfo(
                    overview.thumb?.count ?: overview.favorite?.count ?: 0,
                    overview.follow?.count ?: 0,
                    overview.comment?.count ?: 0
                ),
                MsgTabItemView::class.java
            )
        )
        // Entry kind -> latest message time; entries are listed newest first
        val map: MutableMap<Int, Long> = mutableMapOf()
        // Keys 4 to 9 stand for entry kinds. A kind is added only when its section is non-null,
        // and a missing time becomes 0, so it sorts last.
        if (overview.viprights != null) {
            map[4] = overview.viprights?.time ?: 0L
        }
        if (overview.notice != null) {
            map[5] = overview.notice?.time ?: 0L
        }
        if (overview.shopmsgs!= null) {
            map[6] = overview.shopmsgs?.time ?: 0L
        }
        if (overview.zyactivity != null) {
            map[7] = overview.zyactivity?.time ?: 0L
        }
        if (overview.order != null) {
            map[8] = overview.order?.time ?: 0L
        }
        if (overview.assistant != null) {
            map[9] = overview.assistant?.time ?: 0L
        }
        // toMap keeps the sorted order, so entries come out newest first. For example, order at
        // 500 and notice at 200 puts order above notice. Equal times keep insertion order.
        map.toList().sortedWith(PairSecondComparator()).toMap().forEach { item ->
            when (item.key) {
                5 -> {
                    // The notice entry is added only if at least one of its count, text or time is
                    // present.
                    if (overview.notice?.count != null || overview.notice?.text != null || overview.notice?.time != null) {
                        items.add(
                            BaseRvItemInfo(MsgContentItemView.noticeType(),
                                UiOfficalMsgInfo(
                                    "系统消息",
                                    overview.notice?.text ?: context.getString(R.string.message_default_notice),
                                    overview.notice?.time ?: 0L,
                                    overview.notice?.count?:0
                                ), MsgContentItemView::class.java)
                        )
                    }
                }
                8 -> {
                    items.add(
                        BaseRvItemInfo(MsgContentItemView.orderType(),
                            UiOfficalMsgInfo(
                                "交易物流",
                                overview.order?.text ?: context.getString(R.string.message_default_notice_order),
                                overview.order?.time ?: 0L,
                                overview.order?.count?:0
                            ), MsgContentItemView::class.java)
                    )
                }
                9 -> {
                    items.add(
                        BaseRvItemInfo(MsgContentItemView.assistantType(),
                            UiOfficalMsgInfo(
                                "购物助手",
                                overview.assistant?.text ?: context.getString(R.string.message_default_notice_assistant),
                                overview.assistant?.time ?: 0L,
                                overview.assistant?.count?:0
                            ), MsgContentItemView::class.java)
                    )
                }
                4 -> {
                    items.add(
                        BaseRvItemInfo(MsgContentItemView.vipRightsType(),
                            UiOfficalMsgInfo(
                                "会员权益",
                                overview.viprights?.text ?: context.getString(R.string.message_default_notice_viprights),
                                overview.viprights?.time ?: 0L,
                                overview.viprights?.count?:0
                            ), MsgContentItemView::class.java)
                    )
                }
                6 -> {
                    // Shop and activity entries need a non-blank name. They pass the section bean
                    // itself as item data.
                    if (!overview.shopmsgs?.cserviceName.isNullOrBlank()) {
                        items.add(BaseRvItemInfo(MsgContentItemView.shopType(), overview.shopmsgs, MsgContentItemView::class.java))
                    }
                }
                7 -> {
                    if (!overview.zyactivity?.activityName.isNullOrBlank()) {
                        items.add(BaseRvItemInfo(MsgContentItemView.activityType(), overview.zyactivity, MsgContentItemView::class.java))
                    }
                }
            }
        }
        updateData(items)
    }


    // Orders pairs by their second value, largest first
    private class PairSecondComparator : Comparator<Pair<Int, Long>> {
        override fun compare(p0: Pair<Int, Long>, p1: Pair<Int, Long>): Int {
            // Swapping the arguments sorts descending. Equal times compare as 0.
            return compareValues(p1.second, p0.second)
        }

    }
}

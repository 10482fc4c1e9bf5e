package com.iqiyi.mall.rainbow.ui.message

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.iqiyi.mall.common.base.BaseRvFragment
import com.iqiyi.mall.common.config.UserInfoGetter
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.StatusBarUtil
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.ViewExtensions as ViewUtil
import com.iqiyi.mall.rainbow.beans.message.MessageOverviewBean
import com.iqiyi.mall.rainbow.beans.message.UiMsgTabInfo
import com.iqiyi.mall.rainbow.beans.message.UiOfficalMsgInfo
import com.iqiyi.mall.rainbow.presenter.MessagePresenter
import com.iqiyi.mall.rainbow.ui.message.item.MsgContentItemView
import com.iqiyi.mall.rainbow.ui.message.item.MsgTabItemView

class MsgTabFragment : BaseRvFragment() {
    companion object Companion {
        fun create(): MsgTabFragment {
            return MsgTabFragment()
        }
    }

    private var presenter: MessagePresenter? = null

    private var requesting: Boolean = false

    override fun onResume() {
        super.onResume()
        // Re-fetches the overview each time the fragment resumes.
        refresh()
    }

    fun refresh() {
        // Skips the call while a request is in flight. Both callbacks reset the flag.
        if (requesting) {
            return
        }

        // The no-network page shows only when nothing is listed yet. Rows that are already shown
        // stay when offline.
        if (!DeviceUtil.isNetworkConnected() && (infos?.size ?: 0) <= 0) {
            showNoNetWorkUI(null)
            return
        }

        showLoading()
        fetchOverview()
    }

    private fun fetchOverview() {
        if (!UserInfoGetter.getInstance().hasLogin()) {
            hideLoading()
            return
        }
        requesting = true

        if (presenter == null) {
            presenter = MessagePresenter()
        }
        presenter!!.getMessageOverview(object : BasePresenter.OnRequestDataListener<MessageOverviewBean> {

            override fun returnDataFailed(code: String?, msg: String?) {
                hideLoading()
                // On failure a default bean is rendered, so the list is still rebuilt with the tab
                // row.
                renderOverview(MessageOverviewBean())
                requesting = false
            }

            override fun returnDataSuccess(model: MessageOverviewBean?) {
                val bean = model
                hideLoading()
                renderOverview(bean)
                requesting = false

                // The badge is on if any counter is above zero. A missing section counts as zero.
                if ((bean!!.thumb?.count ?: 0) > 0 ||
                    (bean.favorite?.count ?: 0) > 0 ||
                    (bean.follow?.count ?: 0) > 0 ||
                    (bean.comment?.count ?: 0) > 0 ||
                    (bean.notice?.count ?: 0) > 0 ||
                    (bean.shopmsgs?.count ?: 0) > 0 ||
                    (bean.zyactivity?.count ?: 0) > 0) {
                    NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_MESSAGE_TIPS, true)
                }
                else {
                    NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_MESSAGE_TIPS, false)
                }
            }
        })
    }

    override fun initView(view: View) {
        super.initView(view)

        setBackgroundColor(Color.WHITE)
        StatusBarUtil.setStatusBarIcon(activity, true, true)
        showStatusBarBgWhenTransparent()

        setupTitleBar()
    }

    private fun setupTitleBar() {
        showTitleView()
        LayoutInflater.from(context).inflate(R.layout.view_msg_title, titleView, true)

        var tvBack = requireView().findViewById<TextView>(R.id.tv_back)
        ViewUtil.setVisible(tvBack, false)

        var tvTitle = requireView().findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "消息"
    }

    private fun renderOverview(bean: MessageOverviewBean?) {
        if (null == bean) {
            return
        }

        var data = ArrayList<BaseRvItemInfo>()

        // Thumbs and favorites share the first tab count, e.g. 2 + 3 = 5.
        var tabInfo = UiMsgTabInfo((bean.thumb?.count ?: 0) + (bean.favorite?.count ?: 0), bean.follow?.count, bean.comment?.count)
        data.add(BaseRvItemInfo(tabInfo, MsgTabItemView::class.java))

        // 获取time时间顺序
        var times = LinkedHashMap<Int, Long>()
        if (bean.notice != null)
            times.put(5, bean.notice?.time ?: 0)
        if (bean.shopmsgs != null)
            times.put(6, bean.shopmsgs?.time ?: 0)
        if (bean.zyactivity != null)
            times.put(7, bean.zyactivity?.time ?: 0)
        // Sorts the sections newest first, and toMap keeps that order. Example: notice at 100 and
        // shopmsgs at 300 give the order 6, then 5. The keys 5, 6 and 7 only tag which section
        // each row comes from.
        val sortedTimes = times.toList().sortedWith(TimeOrderComparator<Pair<Int, Long?>>()).toMap()

        for ((key, value) in sortedTimes) {
            when (key) {
                5 -> {
                    if (bean.notice?.count != null || bean?.notice?.text != null || bean?.notice?.time != null) {
                        var type = MsgContentItemView.noticeType()
                        var content = bean.notice?.text ?: ""
                        if (content == null) {
                            content = context!!.getString(R.string.message_default_notice)
                        }

                        var officialInfo = UiOfficalMsgInfo("通知消息", content, bean.notice?.time ?: 0, bean.notice?.count ?: 0)
                        data.add(BaseRvItemInfo(type, officialInfo, MsgContentItemView::class.java))
                    }
                }
                6 -> {
                    // A shop row appears only with a non-blank service name.
                    if (bean.shopmsgs?.cserviceName.isNullOrBlank().not()) {
                        var type = MsgContentItemView.shopType()
                        data.add(BaseRvItemInfo(type, bean.shopmsgs, MsgContentItemView::class.java))
                    }
                }
                7 -> {
                    // An activity row appears only with a non-blank activity name.
                    if (bean.zyactivity?.activityName.isNullOrBlank().not()) {
                        var type = MsgContentItemView.activityType()
                        data.add(BaseRvItemInfo(type, bean.zyactivity, MsgContentItemView::class.java))
                    }
                }
            }
        }

        // The whole list is replaced on every render.
        updateData(data)
    }

    class TimeOrderComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // The arguments are swapped (o2 before o1), so larger times sort first. The sort is
            // stable, so equal times keep insertion order 5, 6, 7.
            return compareValues((o2 as Pair<Int, Long>).second, (o1 as Pair<Int, Long>).second)
        }
    }

    override fun attachData(data: ArrayList<BaseRvItemInfo>?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

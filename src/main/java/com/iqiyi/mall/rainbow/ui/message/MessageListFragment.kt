/*
 * Shows a paged list of messages of a single type, taken from the fragment arguments. initView
 * reads the type, sets pull-down to reload and pull-up to nextPage, and builds the title bar.
 * attachData checks the network and starts the first request. requestMessages maps the type to a
 * server type string and asks MessagePresenter for 20 items of the current page. On success, page
 * 0 replaces the accumulated messages and later pages append to them; hasNext turns pull-up on or
 * off, and refreshList rebuilds the rows with an item view class chosen by type. On failure the
 * page number is rolled back.
 */
package com.iqiyi.mall.rainbow.ui.message

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.iqiyi.mall.common.base.BaseRvFragment
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo
import com.iqiyi.mall.common.view.recyclerview.PullBaseView
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.getColor
import com.iqiyi.mall.rainbow.util2.setVisibleOrGone
import com.iqiyi.mall.rainbow.beans.message.MessageBean
import com.iqiyi.mall.rainbow.beans.message.MessageList
import com.iqiyi.mall.rainbow.presenter.MessagePresenter
import com.iqiyi.mall.rainbow.ui.message.item.MsgCommentItemView
import com.iqiyi.mall.rainbow.ui.message.item.MsgFansItemView
import com.iqiyi.mall.rainbow.ui.message.item.MsgLikesContentItemView
import com.iqiyi.mall.rainbow.ui.message.item.MsgNoticeItemView
import com.iqiyi.mall.rainbow.ui.message.item.MsgShoppingAssistantItemView
import com.iqiyi.mall.rainbow.ui.message.item.MsgShoppingOrderItemView
import com.iqiyi.mall.rainbow.ui.message.item.MsgVIPRightsItemView
import com.iqiyi.mall.rainbow.ui.message.item.MsgZYActivityItemView

class MessageListFragment : BaseRvFragment() {

    private var presenter: MessagePresenter? = null


    /**
     * Page last requested. reload sets it to 0, nextPage adds 1, and a failed request takes it
     * back one.
     */
    private var page = 0 //页码
    private var type = 0 // 消息类型
    private var hasMore = true // 是否还有更多
    /**
     * Messages gathered across all loaded pages. They are cleared only when a page-0 response
     * arrives.
     */
    private val messages = ArrayList<MessageBean>()


    private fun setupTitleBar() {
        showTitleView()
        // The title layout is attached inside titleView, and its tv_title and tv_back are then
        // looked up through the fragment's root view.
        LayoutInflater.from(context).inflate(R.layout.view_msg_title, titleView, true)
        // Uses the same type codes as refreshList, requestMessages and showEmptyByType. Any other
        // type leaves the title as the layout defines it.
        when (type) {
            0 -> requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.message_thumb_collect)
            1 -> requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.message_fans)
            2 -> requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.message_comment)
            3 -> requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.system_message)
            4 -> requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.ft_activity)
            9 -> requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.msg_order)
            10 -> requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.msg_assistant)
            11 -> requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.msg_viprights)
        }
        requireView().findViewById<TextView>(R.id.tv_back).setOnClickListener {
            activity?.onBackPressed()
        }
        //头部信息
        requireView().findViewById<TextView>(R.id.tv_back).setVisibleOrGone(true)
        titleView.setBackgroundColor(titleView.getColor(R.color.msg_title_bg))
    }


    /**
     * 下一页
     */
    private fun nextPage() {
        // The page is raised before the request goes out. returnDataFailed lowers it again, so the
        // next pull-up retries the same page.
        page += 1
        requestMessages()
    }

    /**
     * 重新加载列表
     */
    override fun reload() {
        // The old messages stay on screen until the page-0 response clears them, so a failed
        // reload keeps the previous list.
        page = 0
        hasMore = true
        requestMessages()
    }

    /**
     * 刷新列表item数据
     */
    private fun refreshList() {
        hideLoading()
        val itemList = ArrayList<BaseRvItemInfo>()
        for (msgMessage in messages) {
            // Every message in the list gets the same item view, picked by type. Unknown types
            // fall back to the notice view.
            when (type) {
                0 -> itemList.add(BaseRvItemInfo(msgMessage, MsgLikesContentItemView::class.java))
                1 -> itemList.add(BaseRvItemInfo(msgMessage, MsgFansItemView::class.java))
                2 -> itemList.add(BaseRvItemInfo(msgMessage, MsgCommentItemView::class.java))
                3 ->itemList.add(BaseRvItemInfo(msgMessage, MsgNoticeItemView::class.java))
                4 -> itemList.add(BaseRvItemInfo(msgMessage, MsgZYActivityItemView::class.java))
                9 -> itemList.add(BaseRvItemInfo(msgMessage, MsgShoppingOrderItemView::class.java))
                10 -> itemList.add(BaseRvItemInfo(msgMessage, MsgShoppingAssistantItemView::class.java))
                11 -> itemList.add(BaseRvItemInfo(msgMessage, MsgVIPRightsItemView::class.java))
                else -> itemList.add(BaseRvItemInfo(msgMessage, MsgNoticeItemView::class.java))
            }
        }
        // The whole accumulated list is passed each time, not just the newest page.
        updateData(itemList)
    }

    /**
     * 请求消息列表
     */
    fun requestMessages() {
        if (presenter == null) {
            presenter = MessagePresenter()
        }
        // Type 0 asks for "1,2", so likes and collections arrive as one list. The other known
        // types map to a single server type.
        val mType: String = when (type) {
            0 -> "1,2"
            1 -> "4"
            2 -> "3"
            3 -> "5"
            4 -> "7"
            9 -> "9"
            10 -> "10"
            11 -> "11"
            else -> ""
        }
        // Arguments after the listener are the page number, a page size of 20 and the server type
        // string.
        presenter!!.getMessageList(object :
                BasePresenter.OnRequestDataListener<MessageList> {
            override fun returnDataSuccess(msgMessageList: MessageList?) {
                onHeaderRefreshComplete()
                onFooterRefreshComplete()
                // A null response counts as having no more pages, which turns pull-up off.
                hasMore = msgMessageList?.hasNext ?: false
                // A page-0 response replaces the list instead of appending to it, so a reload does
                // not duplicate messages.
                if (page == 0) {
                    messages.clear()
                }
                if (hasMore) {
                    setCanPullUp(true)
                } else {
                    setCanPullUp(false)
                }
                if (msgMessageList != null && msgMessageList.messages != null) {
                    messages.addAll(msgMessageList.messages)
                }
                refreshList()
                // refreshList has already hidden the loading view, so the empty view for this type
                // is what stays visible.
                if (messages.isEmpty()) {
                    showEmptyByType(this@MessageListFragment.type)
                }
            }

            override fun returnDataFailed(errorCode: String?, errorMsg: String?) {
                hideLoading()
                onHeaderRefreshComplete()
                onFooterRefreshComplete()
                // Page 0 is never taken below zero.
                if (page > 0) {
                    page -= 1
                }
                // With no error code there is nothing to show on the error UI, so the plain empty
                // view is shown instead.
                if (errorCode != null) {
                    showErrorUI(errorCode)
                } else {
                    showEmptyUI("")
                }
            }
        }, page, 20, mType)
    }

    /**
     * The data argument is not used. Messages always come from the request.
     */
    override fun attachData(data: ArrayList<BaseRvItemInfo>) {
        // Without a network connection, the no-network view is shown and no request is sent.
        if (!DeviceUtil.isNetworkConnected()) {
            showNoNetWorkUI(null)
            return
        }
        showLoading()
        requestMessages()
    }


    override fun initView(view: View) {
        super.initView(view)
        // The type comes from the bundle built by newInstance. requireArguments throws if there
        // are no arguments, and a missing key gives type 0.
        type = requireArguments().getInt(KEY_TYPE)
        setBackgroundColor(Color.WHITE)
        // Pull-up stays off until a response reports hasNext.
        setCanPullUp(false)
        setCanPullDown(true)

        setOnRefreshListener(object : PullBaseView.OnRefreshListener {
            override fun onFooterRefresh() {
                nextPage()
            }

            override fun onHeaderRefresh() {
                reload()
            }
        })

        setupTitleBar()

    }

    private fun showEmptyByType(type: Int) {
        when (type) {
            0 -> showEmptyUI(R.drawable.ft_pic_empty_like, "暂时还没有收到收藏和赞")
            1 -> showEmptyUI(R.drawable.ft_pic_empty_follow, "暂时还没有粉丝")
            2 -> showEmptyUI(R.drawable.ft_pic_empty_comment, "暂时还没有收到评论和@")
            3 -> showEmptyUI(R.drawable.ft_pic_empty_news, "暂时还没有收到消息")
            // Type 4 uses the showEmptyUI overload that takes no image.
            4 -> showEmptyUI("")
            9 -> showEmptyUI(R.drawable.ft_pic_empty_transaction, "暂时还没有交易物流")
            10 -> showEmptyUI(R.drawable.ft_pic_empty_coupon, "暂时还没有优惠信息")
            11 -> showEmptyUI(R.drawable.ft_pic_empty_vip, "暂时还没有权益消息")
            else -> showEmptyUI(R.drawable.ft_pic_empty_news, "暂时还没有收到消息")
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        private const val KEY_TYPE = "type"

        /**
         * 消息列表
         *
         * @param type 消息类型
         */
        fun newInstance(type: Int): MessageListFragment {
            // The type is stored under KEY_TYPE, which initView reads back.
            val arguments = Bundle()
            arguments.putInt(KEY_TYPE, type)
            val fragment = MessageListFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}

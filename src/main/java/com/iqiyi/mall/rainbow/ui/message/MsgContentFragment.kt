/*
 * Shows one category of messages, chosen by the type passed to newInstance, with pull-down refresh
 * and pull-up paging. initView reads the type, builds the title bar and wires the refresh
 * listener; attachData starts the first request when a network is available. requestMessages maps
 * the type to the server's message-type string and asks for page `page` with 20 items. Responses
 * accumulate in `messages`: page 0 replaces the cache and later pages append to it. After each
 * response, populateList rebuilds every row using the item view class for the type. A failed
 * page-load moves `page` back so the same page is requested again.
 */
package com.iqiyi.mall.rainbow.ui.message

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
import com.iqiyi.mall.rainbow.util2.ViewExtensions as ViewUtil
import com.iqiyi.mall.rainbow.beans.message.MessageBean
import com.iqiyi.mall.rainbow.beans.message.MessageList
import com.iqiyi.mall.rainbow.presenter.MessagePresenter
import com.iqiyi.mall.rainbow.ui.message.item.MsgCommentItemView
import com.iqiyi.mall.rainbow.ui.message.item.MsgFansItemView
import com.iqiyi.mall.rainbow.ui.message.item.MsgLikesContentItemView
import com.iqiyi.mall.rainbow.ui.message.item.MsgNoticeItemView
import com.iqiyi.mall.rainbow.ui.message.item.MsgZYActivityItemView

class MsgContentFragment : BaseRvFragment() {

    companion object {

        /**
         * The type is stored under the "type" key, which initView reads back. Without this
         * argument, initView fails on `arguments!!`.
         */
        fun newInstance(type: Int) : MsgContentFragment {
            val args = Bundle()
            args.putInt("type", type)
            val fragment = MsgContentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var presenter: MessagePresenter

    /**
     * Zero-based page index sent with each request. Pull-down sets it to 0 and pull-up increments
     * it.
     */
    private var page = 0
    private var type = 0
    /**
     * Taken from the last response. It controls whether pull-up paging is enabled.
     */
    private var hasNext = true

    //缓存已加载过的数据
    private var messages = ArrayList<MessageBean>()

    override fun attachData(infos: ArrayList<BaseRvItemInfo>) {
        // Without a network the no-network UI is shown and no request is made, so loading never
        // starts.
        if (!DeviceUtil.isNetworkConnected()) {
            showNoNetWorkUI(null)
            return
        }
        showLoading()
        requestMessages()
    }

    fun requestMessages() {
        if (!this::presenter.isInitialized) {
            presenter = MessagePresenter()
        }
        // 按页面类型映射接口的消息类型
        var messageType : String = ""
        // For example, type 0 combines two server kinds, "1,2", in one list, and type 1 requests
        // "4".
        when(type){
            0 -> messageType = "1,2"
            1 -> messageType = "4"
            2 -> messageType = "3"
            3 -> messageType ="5"
            4 -> messageType = "7"
        }
        presenter?.let { presenter ->
            presenter.getMessageList(object : BasePresenter.OnRequestDataListener<MessageList>{
                override fun returnDataSuccess(data: MessageList?) {
                    handleMessageList(data);
                }

                fun handleMessageList(data: MessageList?){
                    // Both refresh indicators are stopped because the response may answer either a
                    // pull-down or a pull-up.
                    onHeaderRefreshComplete()
                    onFooterRefreshComplete()
                    // A null response or a missing hasNext counts as no next page, which turns
                    // pull-up off.
                    hasNext = data?.hasNext ?: false
                    // A page-0 response replaces the cached list; any later page is appended to
                    // it.
                    if (page == 0) {
                        messages.clear()
                    }

                    if (hasNext) {
                        setCanPullUp(true)
                    } else {
                        setCanPullUp(false)
                    }

                    // A null message list appends nothing, but the list is still redrawn from the
                    // existing cache.
                    data?.messages?.let { messages.addAll(it) }

                    // The whole cache is redrawn, so loading page 2 re-renders the rows of pages 0
                    // and 1 too.
                    populateList()

                    //没有任何数据时直接展示空视图
                    if (messages.isEmpty()) {
                        showEmptyUI("")
                    }
                }

                override fun returnDataFailed(errcode: String?, errmsg: String?) {
                    hideLoading()
                    onHeaderRefreshComplete()
                    onFooterRefreshComplete()
                    // Rolls back the increment from loadNextPage. For example, if page 2 fails,
                    // page goes back to 1, and the next pull-up asks for page 2 again. Page 0 is
                    // never decremented.
                    if (page > 0) {
                        page--
                    }
                    // A failure without an error code shows the empty view instead of the error
                    // view.
                    if (errcode != null) {
                        showErrorUI(errcode)
                    } else {
                        showEmptyUI("")
                    }
                }
            }, page, 20, messageType)
        }
    }


    /**
     * Builds one row per cached message, with the view class picked by type. A type outside 0–4
     * adds no rows, so updateData receives an empty list.
     */
    private fun populateList() {
        hideLoading()
        var itemInfos = ArrayList<BaseRvItemInfo?>()
        messages.forEach {

            when (type) {
                0 -> {
                    itemInfos.add(
                        BaseRvItemInfo(
                            it,
                            MsgLikesContentItemView::class.java
                        )
                    )
                }
                1 -> {
                    itemInfos.add(
                        BaseRvItemInfo(
                            it,
                            MsgFansItemView::class.java
                        )
                    )
                }
                2 -> {
                    itemInfos.add(
                        BaseRvItemInfo(
                            it,
                            MsgCommentItemView::class.java
                        )
                    )
                }
                3 -> {
                    itemInfos.add(
                        BaseRvItemInfo(
                            it,
                            MsgNoticeItemView::class.java
                        )
                    )
                }

                4 -> {
                    itemInfos.add(
                        BaseRvItemInfo(
                            it,
                            MsgZYActivityItemView::class.java
                        )
                    )
                }
            }
        }

        updateData(itemInfos);
    }

    /**
     * Used for pull-down. It resets paging and reloads from the first page, whose response then
     * replaces the cache.
     */
    private fun resetAndReload() {
        page = 0
        hasNext = true
        requestMessages()
    }

    /**
     * 加载更多
     */
    private fun loadNextPage() {
        // The page is incremented before the request. returnDataFailed undoes this increment if
        // the request fails.
        page++
        requestMessages()
    }

    override fun initView(view: View) {
        super.initView(view)
        // Requires the arguments set by newInstance; a fragment built without them throws here.
        arguments!!.let {
            type = it.getInt("type")
        }
        setBackgroundColor(-0x1)
        // Pull-up stays off until a response reports hasNext.
        setCanPullUp(false)
        setCanPullDown(true)
        setOnRefreshListener(object : PullBaseView.OnRefreshListener {
            override fun onHeaderRefresh() {
                resetAndReload()
            }

            override fun onFooterRefresh() {
                loadNextPage()
            }
        })

        initTitleBar()
    }

    /**
     * Inflates the message title layout into the title view and shows the back button, which
     * delegates to the activity's back handling. Only types 0–3 set a title string; type 4 keeps
     * whatever text the layout supplies.
     */
    private fun initTitleBar(){
        showTitleView();
        LayoutInflater.from(getContext()).inflate(R.layout.view_msg_title,getTitleView(),true);
        view!!.findViewById<TextView>(R.id.tv_back).let { ViewUtil.setVisible(it,true) }
        view!!.findViewById<TextView>(R.id.tv_back).setOnClickListener(){
            activity?.onBackPressed()
        }

        when(type){
            0 -> view!!.findViewById<TextView>(R.id.tv_title).setText(getString(R.string.message_thumb_collect))
            1 -> view!!.findViewById<TextView>(R.id.tv_title).setText(getString(R.string.message_fans))
            2 -> view!!.findViewById<TextView>(R.id.tv_title).setText(getString(R.string.message_comment))
            3 -> view!!.findViewById<TextView>(R.id.tv_title).setText(getString(R.string.message_notice))
        }

        getTitleView().setBackgroundColor(ViewUtil.getColor(getTitleView(),R.color.msg_title_bg))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

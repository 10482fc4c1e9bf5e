/*
 * Loads the paged message list for one category and the message overview. Each call is enqueued
 * with the shared callback wrapper without mParam.
 */
package com.iqiyi.mall.rainbow.presenter

import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.net.RetrofitCallbackWithStateNoCallback
import com.iqiyi.mall.rainbow.beans.message.MessageList
import com.iqiyi.mall.rainbow.beans.message.MessageListReq
import com.iqiyi.mall.rainbow.beans.message.MessageOverviewBean
import com.iqiyi.mall.rainbow.net.RBWNetApi
import com.iqiyi.mall.rainbow.net.RBWNetApiManager

class MessagePresenter : BasePresenter() {
    /**
     * The listener comes first in this signature. page, pageSize and category go into
     * MessageListReq in that order.
     */
    fun getMessageList(listener: OnRequestDataListener<MessageList>, page: Int, pageSize: Int, category: String) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .getMessageList(MessageListReq(page, pageSize, category))
            .enqueue(RetrofitCallbackWithStateNoCallback(listener))
    }

    fun getMessageOverview(listener: OnRequestDataListener<MessageOverviewBean>) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .getMessageOverview()
            .enqueue(RetrofitCallbackWithStateNoCallback(listener))
    }

}

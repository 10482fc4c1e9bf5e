/*
 * Takes the message overview response and posts EVENT_ID_MESSAGE_TIPS with true when any of its
 * ten category counts is above zero, so observers can show an unread dot. A failed request posts
 * nothing.
 */
package com.iqiyi.mall.rainbow.ui.activity

import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.message.MessageOverviewBean

internal class MessageTipsListener : BasePresenter.OnRequestDataListener<MessageOverviewBean> {
    override fun returnDataSuccess(mallRespBean: MessageOverviewBean?) {
        // A null response or a null category counts as 0. For example, thumb 0 and comment 3 give
        // true, and all zeros give false.
        val isShowMessagePoint = listOf(
            mallRespBean?.thumb?.count ?: 0,
            mallRespBean?.favorite?.count ?: 0,
            mallRespBean?.follow?.count ?: 0,
            mallRespBean?.comment?.count ?: 0,
            mallRespBean?.notice?.count ?: 0,
            mallRespBean?.shopmsgs?.count ?: 0,
            mallRespBean?.zyactivity?.count ?: 0,
            mallRespBean?.order?.count ?: 0,
            mallRespBean?.assistant?.count ?: 0,
            mallRespBean?.viprights?.count ?: 0
        ).any { it > 0 }
        NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_MESSAGE_TIPS, isShowMessagePoint)
    }

    override fun returnDataFailed(code: String?, message: String?) {}
}

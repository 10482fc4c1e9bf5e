package com.iqiyi.mall.rainbow.beans.message

import com.iqiyi.mall.rainbow.beans.Target

/**
 * count and time default to 0, where MessageNoticeBean lets them be null.
 */
data class MessageShopBean(
    var count: Int = 0,
    var cserviceName: String? = null,
    var time: Long = 0,
    var text: String? = null,
    var icon: String? = null,
    var target: Target? = null
)

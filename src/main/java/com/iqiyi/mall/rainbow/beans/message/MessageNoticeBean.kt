package com.iqiyi.mall.rainbow.beans.message

/**
 * count and time have no defaults, so callers must pass them, even as null.
 */
data class MessageNoticeBean(
    var count: Int?,
    var text: String? = null,
    var time: Long?
)

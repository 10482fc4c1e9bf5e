package com.iqiyi.mall.rainbow.beans.message

/**
 * messages has no default, so every construction must pass a list; the other fields default to 0
 * and false.
 */
data class MessageList(
    var pageNo: Int = 0,
    var pageSize: Int = 0,
    var messages: List<MessageBean>,
    var hasNext: Boolean = false
)

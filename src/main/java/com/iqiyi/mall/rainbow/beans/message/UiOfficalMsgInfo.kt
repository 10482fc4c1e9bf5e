/*
 * Holds an official message's title, content, timestamp and unread count, cloned by shallow copy.
 */
package com.iqiyi.mall.rainbow.beans.message

/**
 * UI model
 */
data class UiOfficalMsgInfo(
        val title: String = "",
        val content: String = "",
        val timestamp: Long = 0,
        val unreadCount: Int = 0) : Cloneable {
    @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    public override fun clone(): UiOfficalMsgInfo {
        try {
            return super.clone() as UiOfficalMsgInfo
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Only reached if cloning throws; gives empty text and zeros, not the copy.
        return UiOfficalMsgInfo()
    }
}

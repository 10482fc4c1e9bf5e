/*
 * Message record with empty-string defaults and an optional target, copyable through clone.
 */
package com.iqiyi.mall.rainbow.beans.message

import com.iqiyi.mall.rainbow.beans.Target

data class MessageBean(
        var id: String = "",
        var category: String = "",
        var type: String = "",
        var uid: String ="",
        var avatar: String = "",
        var role: String = "",
        var nickname: String = "",
        var time: String ="",
        var status: String = "",
        var isFollowing: String = "",
        var message: String = "",
        var text: String = "",
        var thumbnailUrl: String = "",
        var commentMaker: String = "",
        var content: String = "",
        var imgUrl: String = "",
        var target: Target? = null
) : Cloneable {
    /**
     * super.clone makes a shallow copy, so target stays shared with the original. If cloning
     * throws, a fresh bean holding all default values is returned instead.
     */
    public override fun clone(): MessageBean {
        try {
            return super.clone() as MessageBean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return MessageBean()
    }
}

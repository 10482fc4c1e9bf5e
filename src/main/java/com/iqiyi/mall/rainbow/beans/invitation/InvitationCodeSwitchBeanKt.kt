@file:JvmName("InvitationCodeSwitchBeanKt")

package com.iqiyi.mall.rainbow.beans.invitation

import com.google.gson.Gson

/**
 * 邀请码开关列表
 */
fun String.toSwitchList(): MutableList<InvitationCodeSwitchBean> {
    // Empty input and JSON that fails to parse both yield an empty list instead of throwing.
    return if (isEmpty()) {
        arrayListOf()
    } else {
        try {
            Gson().fromJson(this, Array<InvitationCodeSwitchBean>::class.java).toMutableList()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayListOf()
        }
    }
}

/*
 * Pairs a uid with a switch string that defaults to "1". It also parses a JSON array string into a
 * mutable list of these pairs.
 */
package com.iqiyi.mall.rainbow.beans.invitation

import com.google.gson.Gson

/**
 * @ClassName       InvitationCodeSwitchBean
 * @Description     邀请码可用开关
 */
data class InvitationCodeSwitchBean(
    var uid: String = "",
    var switch: String = "1"
)

/**
 * 邀请码开关列表
 */
fun String.toSwitchList(): MutableList<InvitationCodeSwitchBean> {
    /**
     * Empty input returns an empty list without calling Gson.
     */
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

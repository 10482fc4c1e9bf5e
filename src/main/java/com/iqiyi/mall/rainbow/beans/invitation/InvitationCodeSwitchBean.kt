package com.iqiyi.mall.rainbow.beans.invitation

/**
 * @ClassName       InvitationCodeSwitchBean
 * @Description     邀请码可用开关
 */
data class InvitationCodeSwitchBean(
    var uid: String = "",
    var switch: String = "1"
)

package com.iqiyi.mall.rainbow.beans.invitation

/**
 * 关闭/开启
 */
data class InvitationSwitchBean(
    var switch: String = "1"
)

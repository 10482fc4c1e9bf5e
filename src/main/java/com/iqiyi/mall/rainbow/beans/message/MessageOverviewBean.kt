package com.iqiyi.mall.rainbow.beans.message

import com.google.gson.annotations.SerializedName

/**
 * Gson maps these numeric JSON keys onto named fields. Key "8" has no field, so Gson ignores it.
 * Keys "6" and "7" use their own bean types, not MessageNoticeBean.
 */
data class MessageOverviewBean(
    @SerializedName("1")
    var thumb: MessageNoticeBean? = null,

    @SerializedName("2")
    var favorite: MessageNoticeBean? = null,

    @SerializedName("3")
    var comment: MessageNoticeBean? = null,

    @SerializedName("4")
    var follow: MessageNoticeBean? = null,

    @SerializedName("5")
    var notice: MessageNoticeBean? = null,

    @SerializedName("6")
    var shopmsgs: MessageShopBean? = null,

    @SerializedName("7")
    var zyactivity: MessageZYActivityBean? = null,

    @SerializedName("9")
    var order: MessageNoticeBean? = null,
    
    @SerializedName("10")
    var assistant: MessageNoticeBean? = null,
    
    @SerializedName("11")
    var viprights: MessageNoticeBean? = null
)

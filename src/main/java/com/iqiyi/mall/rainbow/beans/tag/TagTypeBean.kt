/*
 * Gson-mapped tag type: a numeric id with a name that may be null.
 */
package com.iqiyi.mall.rainbow.beans.tag

import com.google.gson.annotations.SerializedName

data class TagTypeBean(
    @SerializedName("id")
    var id: Long,
    @SerializedName("name")
    var name: String?
)

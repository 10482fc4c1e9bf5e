package com.iqiyi.mall.rainbow.beans.tag

import com.google.gson.Gson
import com.iqiyi.mall.rainbow.beans.publish.UiTopicInfo

// ids are joined in reverse list order
fun List<TagInfoBean>.getTagIdArray() : String {
    val builder = StringBuilder()
    // Ids [1, 2, 3] give "3,2,1" with no trailing comma; an empty list gives an empty string.
    for (i in size- 1 downTo 0) {
        builder.append(this[i].id)
        if (i > 0) {
            builder.append(",")
        }
    }
    return builder.toString()
}

fun String.toTagList() : MutableList<TagInfoBean> {
    if (this.isEmpty())
        return ArrayList()
    else {
        // Malformed JSON, including a literal null, is logged and yields an empty list, so callers
        // always get a mutable list.
        return try {
            Gson().fromJson(this, Array<TagInfoBean>::class.java).toMutableList()
        } catch (e: Exception) {
            e.printStackTrace()
            ArrayList()
        }
    }
}

fun toUiTopicInfo(tag: TagInfoBean?) : UiTopicInfo? {
    if (tag == null || !tag.isTopic)
        return null
    return UiTopicInfo().apply {
        id = tag.id
        title = tag.title
        isSelected = true
    }
}

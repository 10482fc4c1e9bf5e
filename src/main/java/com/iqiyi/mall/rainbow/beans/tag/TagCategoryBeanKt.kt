@file:JvmName("TagCategoryBeanKt")

package com.iqiyi.mall.rainbow.beans.tag

/**
 * Ids are joined with commas, e.g. "3" and "7" give "3,7". A null id appends "null", and an empty
 * list gives an empty string.
 */
fun List<TagCategoryBean>.getCategoryIdArray(): String {
        var builder = StringBuilder("")
        for (index in indices) {
                builder.append(this[index].id)
                if (index < size - 1) builder.append(",")
        }
        return builder.toString()
}

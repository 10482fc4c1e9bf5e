/*
 * Describes one tag or topic parsed by Gson, plus placement fields for drawing it on screen that
 * have no SerializedName key. It is Parcelable, with writeToParcel and CREATOR using one shared
 * field order, and Cloneable for shallow copies. Top-level helpers turn a JSON array string into a
 * tag list, a tag list into a comma-joined id string, and a topic tag into a selected UiTopicInfo.
 */
package com.iqiyi.mall.rainbow.beans.tag

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.google.gson.Gson
import com.iqiyi.mall.rainbow.beans.publish.UiTopicInfo

data class TagInfoBean(
        /**
         * 标签id
         */
        @SerializedName("id")
        var id: String? = null,
        /**
         * 类型
         */
        @SerializedName("category")
        var category: String? = null,
        /**
         * 分类icon
         */
        @SerializedName("categoryIcon")
        var categoryIcon: String? = null,
        /**
         * 标签名称
         */
        @SerializedName("title")
        var title: String? = null,
        /**
         * 话题简介
         */
        @SerializedName("intro")
        var intro: String? = null,
        /**
         * 话题头部图片
         */
        @SerializedName("tagIcon")
        var icon: String? = null,
        /**
         * 横坐标
         */
        @SerializedName("x")
        var x: Int = 0,
        /**
         * 纵坐标
         */
        @SerializedName("y")
        var y: Int = 0,

        /**
         * x轴百分比
         */
        var xPercent: Float = 0f,
        /**
         * y轴百分比
         */
        var yPercent: Float = 0f,

        /**
         * 靠左显示
         */
        var isShowLeft: Boolean = false,

        /**
         * 是否需要checkbound
         */
        var isNeedCheckBound: Boolean = true

) : Parcelable, Cloneable {

        /**
         * Reads the twelve fields in constructor order, the same order writeToParcel writes them;
         * the two Booleans arrive as ints, and any non-zero value is read as true.
         */
        companion object CREATOR : Parcelable.Creator<TagInfoBean> {
                override fun createFromParcel(parcel: Parcel): TagInfoBean {
                        return TagInfoBean(
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readInt(),
                                parcel.readInt(),
                                parcel.readFloat(),
                                parcel.readFloat(),
                                parcel.readInt() != 0,
                                parcel.readInt() != 0
                        )
                }

                override fun newArray(size: Int): Array<TagInfoBean?> {
                        return arrayOfNulls(size)
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(id)
                parcel.writeString(category)
                parcel.writeString(categoryIcon)
                parcel.writeString(title)
                parcel.writeString(intro)
                parcel.writeString(icon)
                parcel.writeInt(x)
                parcel.writeInt(y)
                parcel.writeFloat(xPercent)
                parcel.writeFloat(yPercent)
                parcel.writeInt(if (isShowLeft) 1 else 0)
                parcel.writeInt(if (isNeedCheckBound) 1 else 0)
        }

        /**
         * A tag counts as a topic only when its category is the string "8"; toUiTopicInfo depends
         * on this check.
         */
        fun isTopic() = "8" == category


        /**
         * super.clone() makes a shallow field copy; if it throws, the error is printed and a
         * default TagInfoBean is returned in place of a copy.
         */
        public override fun clone(): TagInfoBean {
                return try {
                        super.clone() as TagInfoBean
                } catch (e: Exception) {
                        e.printStackTrace()
                        TagInfoBean()
                }
        }
}

// ids are joined in reverse list order
fun List<TagInfoBean>.getTagIdArray() : String {
    // E.g. ids a, b, c give "c,b,a"; a comma follows every item except index 0, so none trails,
    // and an empty list yields an empty string.
    val builder = StringBuilder()
    for (i in size- 1 downTo 0) {
        builder.append(this[i].id)
        if (i > 0) {
            builder.append(",")
        }
    }
    return builder.toString()
}

/**
 * An empty receiver returns a new empty list without calling Gson; any exception while parsing is
 * printed and also yields an empty list, so callers always get a mutable list.
 */
fun String.toTagList() : MutableList<TagInfoBean> {
    if (this.isEmpty())
        return ArrayList()
    else {
        return try {
            Gson().fromJson(this, Array<TagInfoBean>::class.java).toMutableList()
        } catch (e: Exception) {
            e.printStackTrace()
            ArrayList()
        }
    }
}

fun toUiTopicInfo(tag: TagInfoBean?) : UiTopicInfo? {
    // Returns null for a null tag or one that isTopic rejects; otherwise copies id and title into
    // a new UiTopicInfo marked as selected.
    if (tag == null || !tag.isTopic())
        return null
    return UiTopicInfo().apply {
        id = tag.id
        title = tag.title
        isSelected = true
    }
}

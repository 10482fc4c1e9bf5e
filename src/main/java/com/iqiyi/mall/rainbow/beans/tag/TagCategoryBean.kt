/*
 * Holds one tag category parsed by Gson from the keys id, tags, title, icon and hasNext, and
 * passes it between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must stay in step: fields go in constructor order, the nullable list and nullable Int each get
 * an int presence flag first, and every tag is written and read by TagInfoBean's own parcel code.
 * getCategoryIdArray joins the ids of a category list into one comma-separated string.
 */
package com.iqiyi.mall.rainbow.beans.tag

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TagCategoryBean(
        /**
         * 分类id
         */
        @SerializedName("id")
        var id: String? = null,
        /**
         * 标签
         */
        @SerializedName("tags")
        var tagInfoList: List<TagInfoBean>? = null,
        /**
         * 分类title
         */
        @SerializedName("title")
        var title: String? = null,
        /**
         * 分类icon
         */
        @SerializedName("icon")
        var icon: String? = null,
        /**
         * 是否有下一页：1: 有
         */
        @SerializedName("hasNext")
        var hasNext: String = "1",
        var categoryIcon: Int? = null
) : Parcelable {
        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side alone
         * shifts every later read.
         */
        companion object CREATOR : Parcelable.Creator<TagCategoryBean> {
                override fun createFromParcel(parcel: Parcel): TagCategoryBean {
                        return TagCategoryBean(
                                parcel.readString(),
                                if (parcel.readInt() != 0) {
                                        var size = parcel.readInt()
                                        ArrayList<TagInfoBean>(size).apply {
                                                while (size != 0) {
                                                        add(TagInfoBean.CREATOR.createFromParcel(parcel))
                                                        size -= 1
                                                }
                                        }
                                } else null,
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString()!!,
                                if (parcel.readInt() != 0) parcel.readInt() else null
                        )
                }

                override fun newArray(size: Int): Array<TagCategoryBean?> {
                        return arrayOfNulls(size)
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(id)
                // Writes 1, the count and each tag, or just 0 for a null list, matching
                // createFromParcel.
                tagInfoList?.let {
                        dest.writeInt(1)
                        dest.writeInt(it.size)
                        for (bean in it) {
                                bean.writeToParcel(dest, 0)
                        }
                } ?: dest.writeInt(0)
                dest.writeString(title)
                dest.writeString(icon)
                dest.writeString(hasNext)
                categoryIcon?.let {
                        dest.writeInt(1)
                        dest.writeInt(it)
                } ?: dest.writeInt(0)
        }
}

/**
 * Joins ids in list order with commas between items and none trailing, e.g. ids a and b give
 * "a,b"; an empty list gives an empty string and a null id appends the text null.
 */
fun List<TagCategoryBean>.getCategoryIdArray(): String {
        var builder = StringBuilder("")
        for (index in indices) {
                builder.append(this[index].id)
                if (index < size - 1) builder.append(",")
        }
        return builder.toString()
}

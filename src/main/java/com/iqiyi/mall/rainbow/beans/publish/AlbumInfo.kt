/*
 * Holds an album's name and its media list; clone makes a shallow copy, so both copies share one
 * list.
 */
package com.iqiyi.mall.rainbow.beans.publish

data class AlbumInfo(var name: String = "",
                     var localMediaList: MutableList<LocalMediaInfo> = ArrayList()
) : Cloneable {
    public override fun clone(): AlbumInfo  {
        return try {
            super.clone() as AlbumInfo
        } catch (e: Exception) {
            e.printStackTrace()
            AlbumInfo()
        }
    }
}

/*
 * Describes one image or video that can be written to a Parcel, along with its editing state such
 * as scale, matrix and crop. imageWidth and imageHeight decode only the file's bounds when the
 * stored size is not positive, and write the result back into width and height. The orientation
 * checks use those sizes, and imageScale uses the checks to pick a display ratio.
 */
package com.iqiyi.mall.rainbow.beans.publish

import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Parcel
import android.os.Parcelable
import com.iqiyi.mall.rainbow.beans.tag.TagInfoBean
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

/**
 * 媒体信息实体类
 */

@Parcelize
data class LocalMediaInfo(
    var id: Long = -1,   // 资源 Id
    var type: Int = -1,  // 资源类型  -1 未知  0 图片  1 视频
    var path : String? = null, // 资源路径
    var thumbnailPath: String = "",//缩略图路径
    var albumName: String = "",
    var width: Int = 0,
    var height: Int = 0,
    var size: Long = 0,
    var duration: Long = 0,
    var angel : Int = 0,
    var selectedIndex: Int = 0,//选择顺序
    var checked: Boolean = false,
    var enable: Boolean = true,
    var modifyTime: Long = 0,
    var tagList : MutableList<TagInfoBean> = ArrayList(),
    var scale: Float = 1f,
    var suppMatrix: @RawValue Matrix? = null,//编辑属性
    var cropPath: String? = null,
    var cropWidth: Int = 0,
    var cropHeight: Int = 0,
    var refresh: Boolean = false) : Cloneable, Parcelable {

    companion object {
        const val TYPE_UNKNOWN = -1
        const val TYPE_IMAGE = 0
        const val TYPE_VIDEO = 1
    }

    val angle : Int get() = angel
    /**
     * Reading this getter may touch the file, and a result of zero or less is decoded again on the
     * next read.
     */
    val imageWidth : Int get() {
        if (width <= 0) {
            width = decodeFileForWidth()
        }
        return width
    }

    val imageHeight : Int get() {
        if (height <= 0) {
            height = decodeFileForHeight()
        }
        return height
    }

    /**
     * For example, a 4000x3000 image at angle 0 has ratio 1.33, which is above 7/6, so it is shown
     * as 4:3. Non-images fall through to 0.75.
     */
    val imageScale: Float get(){
        return if (isHorizontalPhoto()) {//显示成 4:3
            1.3333334f
        } else if (isSquare()) {//显示成 1:1
            1f
        } else {  //显示成 3:4 即 0.75f
            0.75f
        }
    }

    /**
     * inJustDecodeBounds fills only outWidth and outHeight without loading pixels; the height
     * stays 0 if decoding throws.
     */
    fun decodeFileForHeight(): Int {
        var height = 0
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        try {
            BitmapFactory.decodeFile(path, options)
            height = options.outHeight
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return height
    }

    fun decodeFileForWidth(): Int {
        var width = 0
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        try {
            BitmapFactory.decodeFile(path, options)
            width = options.outWidth
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return width
    }

    fun isHorizontalPhoto(): Boolean {
        return if (type == TYPE_IMAGE && imageWidth != 0 && imageHeight != 0) {
            val angle = angle
            // An angle of 90 or 270 swaps the sides, so 3000x4000 at 90 gives 4000/3000 = 1.33 and
            // counts as horizontal.
            val ratio = if (angle % 180 == 0) imageWidth.toFloat() / imageHeight else imageHeight.toFloat() / imageWidth
            ratio > 7f / 6f
        } else {
            false
        }
    }

    fun isSquare(): Boolean {
        // Rotation is ignored safely because 6/7 is the reciprocal of 7/6. A ratio of exactly 7/6
        // counts as square here, not horizontal.
        return type == TYPE_IMAGE && imageHeight != 0 && (imageWidth.toFloat()/imageHeight in (6f / 7f)..(7f / 6f))
    }

    fun isVerticalPhoto(): Boolean {
        // A 3000x4000 image at angle 0, with ratio 0.75, ends up here.
        return type == TYPE_IMAGE && imageWidth != 0 && imageHeight != 0 && !isSquare() && !isHorizontalPhoto()
    }

    fun isVideo(): Boolean {
        return type == TYPE_VIDEO
    }

    /**
     * The copy shares tagList and suppMatrix with the original; if cloning fails, a default
     * instance is returned.
     */
    public override fun clone(): LocalMediaInfo  {
        return try {
            super.clone() as LocalMediaInfo
        } catch (e: Exception) {
            e.printStackTrace()
            LocalMediaInfo()
        }
    }
}

package com.iqiyi.mall.rainbow.util2

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.IOException

/**
 * 本地媒体目录统一维护
 */

fun isExternalStorageMounted(): Boolean {
    return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
}

/**
 * 视频封面
 */
fun Context.getVideoThumbnailDir(): String {
    return getBaseDir("LocalMedia/VideoThumbnail")
}

/**
 * 剪裁图片输出目录
 */
fun Context.getCropDir(): String {
    return getBaseDir("LocalMedia/Crop")
}

fun createNoMediaFile(dir: File?) {
    if (dir!=null && dir.isDirectory){
        //创建 .nomedia 文件
        val file = File(dir.absolutePath + File.separator + ".nomedia")
        if(!file.exists()) {
            // A failure is only logged, and callers still receive the directory path.
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}

fun Context.getBaseDir(parentName:String):String{
    var directory : File? = null

    // Uses internal filesDir when external storage is unmounted or getExternalFilesDir returns
    // null.
    directory = if (isExternalStorageMounted()) {
        getExternalFilesDir(parentName)
    } else {
        null
    }

    if (directory == null) {
        // This path is created here if missing, so it can also receive a .nomedia file.
        directory = File(filesDir.toString() + File.separator + parentName)
        directory.mkdirs()
    }

    // The .nomedia file keeps media scanners from indexing thumbnails and crops stored here.
    createNoMediaFile(directory)
    return directory.absolutePath
}

/** The directories above under the name LocalMediaDirs, as callers write them (LocalMediaDirs.getVideoThumbnailDir(context)). */
object LocalMediaDirs {
    fun getVideoThumbnailDir(context: Context): String = context.getVideoThumbnailDir()
}

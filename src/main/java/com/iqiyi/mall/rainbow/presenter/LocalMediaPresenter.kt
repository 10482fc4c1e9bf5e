/*
 * Builds the album list for a local media picker from MediaStore. Images of three MIME types and
 * MP4 videos are read newest first, filtered, and grouped into albums keyed by bucket name, plus
 * one combined album keyed by ALL_ALBUM_NAME. queryMediaStore awaits the video query, then the
 * image query, and folds the image albums into the video map. Video thumbnails come from the
 * MediaStore thumbnail table when it has one, and otherwise from a frame that is extracted and
 * cached as a JPEG. Timing and counts are written into the shared RBWApplication.bizParams map and
 * reported in release mode.
 */
package com.iqiyi.mall.rainbow.presenter

import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import com.iqiyi.mall.common.base.MallBaseApplication
import com.iqiyi.mall.common.config.AppConfig
import com.iqiyi.mall.common.config.UserInfoGetter
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.FileUtils
import com.iqiyi.mall.common.util.ImageUtils
import com.iqiyi.mall.common.util.LogUtils
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.RBWApplication
import com.iqiyi.mall.rainbow.beans.publish.AlbumInfo
import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo
import com.iqiyi.mall.rainbow.ui.publish.fragment.ResultCallback
import com.iqiyi.mall.rainbow.util2.CoroutineLauncher
import com.iqiyi.mall.rainbow.util2.LocalMediaDirs
import com.iqiyi.mall.rainbow.util2.PathUtils
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Holds only the Context, which is used for content resolver queries and the thumbnail directory;
 * no other state is kept between calls.
 */
class LocalMediaPresenter(var context: Context) {

    companion object {
        private val TAG = LocalMediaPresenter::class.java.simpleName

        // 查询视频时，要查询的字段
        private val PROJECTION_VIDEO = arrayOf(
                MediaStore.Video.Media.DISPLAY_NAME, //1 显示的名称
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, //2 专辑名
                MediaStore.Video.Media.DATA, //3 数据路径
                MediaStore.Video.Media.DURATION, //4 时长
                MediaStore.Video.Media._ID, //5 Id
                MediaStore.Video.Media.SIZE, //6 大小
                MediaStore.Video.Media.DATE_MODIFIED //7 修改日期
        )
        // 查询图片时，要查询的字段
        private val PROJECTION_IMAGE = arrayOf(
                MediaStore.Images.Media.DISPLAY_NAME, //1 显示的名称
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, //2 专辑名
                MediaStore.Images.Media.DATA, //3 数据路径
                MediaStore.Images.Media._ID, //4 Id
                MediaStore.Images.Media.WIDTH, //5 宽
                MediaStore.Images.Media.HEIGHT, //6 高
                MediaStore.Images.Media.SIZE, //7 大小
                MediaStore.Images.Media.DATE_MODIFIED //8 修改日期
        )

        /**
         * These are mutable and are read as selection arguments each time a query runs, so a
         * change applies to later queries.
         */
        var MIME_TYPE_JPEG = "image/jpeg"
        var MIME_TYPE_JPG = "image/jpg"
        var MIME_TYPE_PNG = "image/png"
        var MIME_TYPE_VIDEO = "video/mp4"

        /**
         * Read once from application resources when the companion is initialized. Both query
         * results use it as the key of their combined album, which is how queryMediaStore merges
         * the two combined albums into one.
         */
        val ALL_ALBUM_NAME = MallBaseApplication.getInstance().resources.getString(R.string.publish_local_media_all_photo)
    }

    /**
     * Uses the MediaStore thumbnail path if it is non-empty, otherwise a cached or newly extracted
     * frame. If extraction throws, the stack trace is printed and thumbnailPath keeps its previous
     * value, which the video query sets to an empty string.
     */
    private fun loadVideoThumbnail(info: LocalMediaInfo) {
        val thumbnailPath: String = getThumbnailFromMediaStore(info.id.toString())
        if (thumbnailPath.isNotEmpty()) {
            info.thumbnailPath = thumbnailPath
            return
        }

        val videoPath = info.path
        if (videoPath != null) {
            try {
                val thumbnailFile = videoFrameFile(videoPath)
                info.thumbnailPath = thumbnailFile.absolutePath
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The name is the MD5 hex of the video path, so the same path always maps to the same file,
     * and a later call returns the existing file without decoding again. Exceptions from
     * setDataSource or from saving propagate to the caller.
     */
    private fun videoFrameFile(videoPath: String): File {
        val fileName: String = PathUtils.md5Hex(videoPath) + ".jpg"
        val thumbnailFile = File(LocalMediaDirs.getVideoThumbnailDir(context), fileName)
        if (!thumbnailFile.exists()) {
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(videoPath)
                val frameBmp = mmr.frameAtTime
                ImageUtils.saveBitmapAsJPG(frameBmp, thumbnailFile)
            } finally {
                // Released in finally so the retriever is freed even when setDataSource or saving
                // throws.
                mmr.release()
            }
        }
        return thumbnailFile
    }

    /**
     * Returns the DATA path of the first thumbnail row whose video_id matches. It returns an empty
     * string when the query gives a null cursor, has no rows, or the path is null or empty.
     */
    private fun getThumbnailFromMediaStore(videoId: String): String {
        var thumbnailPath = ""
        val projection = arrayOf(
                MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Thumbnails.VIDEO_ID
        )
        // The only caller passes info.id.toString() from a Long, so the selection is a plain
        // number inlined without selection arguments.
        val selection = "video_id=$videoId"

        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    projection, selection, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                val data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA))
                if (!data.isNullOrEmpty()) {
                    thumbnailPath = data
                }
            }
        } finally {
            cursor?.close()
        }
        return thumbnailPath
    }

    /**
     * suspendCoroutine resumes synchronously here, so frame extraction runs on the calling
     * coroutine's thread before this returns. An empty string means no path was given or
     * extraction failed. Unlike loadVideoThumbnail, this does not consult the MediaStore thumbnail
     * table.
     */
    suspend fun getThumbnailFromMediaMeta(videoPath: String?): String = suspendCoroutine { continuation ->
        if (videoPath == null || videoPath.isEmpty()) {
            continuation.resume("")
        } else {
            try {
                val thumbnailFile = videoFrameFile(videoPath)
                continuation.resume(thumbnailFile.absolutePath)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                continuation.resume("")
            }
        }
    }

    /**
     * Starts a new plain thread per call, so callback.onResult runs off the calling thread, once
     * per video in list order, and non-video entries are skipped. A null albumInfo or a null list
     * makes the thread end at once.
     */
    fun getVideoThumbnail(albumInfo: AlbumInfo?, callback: ResultCallback) {
        Thread {
            albumInfo?.localMediaList?.forEach { info ->
                if (info.isVideo()) {
                    loadVideoThumbnail(info)
                    // The index is the position in the full list, images included, and comes from
                    // indexOf, which returns the first element equal to info. For example, a video
                    // that follows two images reports 2.
                    callback.onResult(albumInfo.localMediaList.indexOf(info), info.thumbnailPath)
                }
            }
        }.start()
    }

    /**
     * Resumes with the merged map. If the video map is null (null cursor or no rows), it resumes
     * with the image map alone, which may itself be null.
     */
    suspend fun queryMediaStore() =
            suspendCoroutine<Map<String, AlbumInfo>?> { continuation ->
                CoroutineLauncher.launch(success = {
                    LogUtils.d("queryMediaStore ---- start")
                    val startTime = System.currentTimeMillis()
                    val videoPair = queryMediaStoreForVideos()
                    val albumsForVideo = videoPair.second
                    val imagePair = queryMediaStoreForImages()
                    val albumsForImage = imagePair.second
                    if (albumsForVideo == null) {
                        continuation.resume(albumsForImage)
                        return@launch
                    }
                    if (albumsForImage != null) {
                        // Image albums whose bucket name matches a video album are appended to it;
                        // the others are added as new keys after the existing ones in the
                        // LinkedHashMap. Any non-null map from either query contains the
                        // ALL_ALBUM_NAME key, so the two combined albums merge here.
                        for ((key, value) in albumsForImage) {
                            if (albumsForVideo.containsKey(key)) {
                                val albumInfo = albumsForVideo[key]
                                if (albumInfo != null) {
                                    val mediaList = albumInfo.localMediaList
                                    if (mediaList != null) {
                                        mediaList.addAll(value.localMediaList)
                                        if (mediaList.size > 1) {
                                            // Each source arrives sorted newest first, but joining
                                            // them breaks that order, so merged lists are
                                            // re-sorted by modifyTime, descending. For example,
                                            // video times 300 and 100 plus an image at 200 end up
                                            // as 300, 200, 100.
                                            mediaList.sortWith(Comparator { o1, o2 -> o2.modifyTime.compareTo(o1.modifyTime) })
                                        }
                                    }
                                }
                            } else {
                                albumsForVideo[key] = value
                            }
                        }
                    }
                    LogUtils.d("queryMediaStore ---- 总耗时 = " + (System.currentTimeMillis() - startTime))
                    RBWApplication.bizParams["ex_queryMediaStore_time"] = "queryMediaStore ---- 总耗时 = " + (System.currentTimeMillis() - startTime)
                    RBWApplication.bizParams["ex_queryMediaStore_uid"] = UserInfoGetter.getInstance().userId.toString()
                    RBWApplication.bizParams["ex_queryMediaStore_qyid"] =DeviceUtil.getDeviceID().toString()
                    if (AppConfig.getInstance().isReleaseMode) {
                        // The timing, user id and device id entries join whatever both queries
                        // already put into the shared bizParams map, and the whole map is reported
                        // only in release mode.
                        RBWApplication.reportError(RBWApplication.bizParams, "publish")
                    }
                    continuation.resume(albumsForVideo)
                })
            }

    /**
     * 查询本地图片文件
     */
    suspend fun queryMediaStoreForImages() = suspendCoroutine<Pair<Boolean, MutableMap<String, AlbumInfo>?>> { continuation ->
        CoroutineLauncher.launch(success = {
            val albums: MutableMap<String, AlbumInfo> = LinkedHashMap()
            val albumInfo = AlbumInfo(ALL_ALBUM_NAME)
            var cursor: Cursor? = null
            var selectionArgs = arrayOf(MIME_TYPE_JPEG,MIME_TYPE_JPG, MIME_TYPE_PNG)
            try {
                // Three MIME equality tests joined with "or" are bound in order to JPEG, JPG and
                // PNG. DATE_MODIFIED DESC makes every album list newest first as rows are
                // appended.
                cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        PROJECTION_IMAGE,
                        MediaStore.Images.Media.MIME_TYPE + "= ? or " + MediaStore.Images.Media.MIME_TYPE + "= ? or " + MediaStore.Images.Media.MIME_TYPE + "= ?",
                        selectionArgs,
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC")
                // The Boolean separates a failed query (false, null cursor) from one that
                // succeeded with no rows (true, null map); queryMediaStore reads only the map.
                if (cursor == null) {
                    continuation.resume(false to null)
                    return@launch
                }
                // return@launch from inside try still runs finally, so the cursor is closed on
                // this path too.
                if (!cursor.moveToFirst()) {
                    continuation.resume(true to null)
                    return@launch
                }

                // Indexes are looked up by column name, so the order of PROJECTION_IMAGE does not
                // matter.
                val idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)
                val pathIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                val albumNameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)
                val widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH)
                val heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT)
                val modifyTimeIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
                val sizeIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)

                do {
                    val info = LocalMediaInfo().apply {
                        id = cursor.getLong(idIndex)
                        path = cursor.getString(pathIndex)
                        this.albumName = cursor.getString(albumNameIndex)
                        this.size = cursor.getLong(sizeIndex)
                        this.width = cursor.getInt(widthIndex)
                        this.height = cursor.getInt(heightIndex)
                        this.type = 0
                        this.modifyTime = cursor.getLong(modifyTimeIndex);
                    }
                    // Rows whose file is missing or whose size is 0 are logged and skipped, so the
                    // counts include only files that pass both checks.
                    val fileExist = FileUtils.isFileExist(info.path)
                    if (fileExist && info.size != 0L) {
                        var albumName = info.albumName
                        // albums is a LinkedHashMap, so buckets keep the order in which their
                        // newest item was first met. The combined album is inserted after the loop
                        // and comes last; a bucket named the same as ALL_ALBUM_NAME would be
                        // replaced by it.
                        var album = albums[albumName]
                        if (album == null) {
                            album = AlbumInfo(albumName)
                            albums[albumName] = album
                        }
                        // The bucket album gets the result of info.clone(), while the combined
                        // album keeps info itself. The video query instead adds one instance to
                        // both.
                        album.localMediaList.add(info.clone())
                        albumInfo.localMediaList.add(info)
                    } else {
                        LogUtils.i(TAG, "queryMediaStore image error: path=" + info.path + " fileExist=" + fileExist + ", size=" + info.size + "}")
                    }
                } while (cursor.moveToNext())
            } catch (t: Throwable) {
                // Any throwable, including one from a single bad row, ends the loop. The albums
                // built so far are still returned with true, and the message is stored in
                // bizParams.
                LogUtils.i(TAG, "image exception=" + t.message)
                t.printStackTrace()
                RBWApplication.bizParams["ex_queryMediaStore_pic_exception"] = "image exception=" + t.message
            } finally {
                cursor?.close()
            }
            LogUtils.d("queryMediaStore ---- 图片数量 = " + albumInfo.localMediaList.size)
            albums[albumInfo.name] = albumInfo
            continuation.resume(true to albums)
            RBWApplication.bizParams["ex_queryMediaStore_pic"] = "queryMediaStore ---- 图片数量 =" + albumInfo.localMediaList.size
        })
    }

    /**
     * 查询本地视频文件
     */
    suspend fun queryMediaStoreForVideos() = suspendCoroutine<Pair<Boolean, MutableMap<String, AlbumInfo>?>> { continuation ->
        CoroutineLauncher.launch(success = {
            val albums: MutableMap<String, AlbumInfo> = LinkedHashMap()
            var cursor: Cursor? = null
            val albumInfo: AlbumInfo = AlbumInfo(ALL_ALBUM_NAME)
            var selectionArgs = arrayOf(MIME_TYPE_VIDEO)
            try {
                // Only MP4 rows are selected, newest first. A null cursor or an empty result gives
                // the same pairs as in the image query.
                cursor = context.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        PROJECTION_VIDEO,
                        MediaStore.Video.Media.MIME_TYPE + "= ?",
                        selectionArgs,
                        MediaStore.Video.Media.DATE_MODIFIED + " DESC")
                if (cursor == null) {
                    continuation.resume(false to null)
                    return@launch
                }
                if (!cursor.moveToFirst()) {
                    continuation.resume(true to null)
                    return@launch
                }

                val idIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID)
                val pathIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)
                val albumNameIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME)
                val durationIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)
                val modifyTimeIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
                val sizeIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE)

                do {
                    val info = LocalMediaInfo().apply {
                        id = cursor.getLong(idIndex)
                        path = cursor.getString(pathIndex)
                        this.albumName =  cursor.getString(albumNameIndex)
                        this.size = cursor.getLong(sizeIndex)
                        this.duration = cursor.getLong(durationIndex)
                        this.type = 1
                        this.thumbnailPath = ""
                        this.modifyTime = cursor.getLong(modifyTimeIndex);
                    }
                    // Videos are kept when the file exists and the duration is non-zero. Size is
                    // read but not checked here, and skipped rows are not logged.
                    if (FileUtils.isFileExist(info.path) && info.duration != 0L) {
                        val albumName = info.albumName
                        var album = albums[albumName]
                        if (album == null) {
                            album = AlbumInfo(albumName)
                            albums[albumName] = album
                        }
                        // The same info instance goes into the bucket album and the combined
                        // album, so a thumbnailPath set later through one list shows in the other.
                        album.localMediaList.add(info)
                        albumInfo.localMediaList.add(info)
                    }
                } while (cursor.moveToNext())
            } catch (t: Throwable) {
                // As in the image query, an exception keeps the albums built so far, and the
                // combined album is still added and returned with true.
                t.printStackTrace()
                RBWApplication.bizParams["ex_queryMediaStore_video_exception"] = "video exception=" + t.message
            } finally {
                cursor?.close()
            }
            LogUtils.d("queryMediaStore ---- 视频数量 = " + albumInfo.localMediaList.size)
            albums.put(albumInfo.name, albumInfo)
            continuation.resume(true to albums)
            RBWApplication.bizParams["ex_queryMediaStore_video"] = "queryMediaStore ---- 视频数量 = " + albumInfo.localMediaList.size
        })
    }
}

/*
 * Lets the user pick local photos and videos from the device's albums, preview each one, set its
 * frame shape and pan or zoom, and pass the picks to a publishing screen. Media load in the
 * background into a map of albums. Taps arrive through obtainMessage and go through
 * toggleMediaSelection and updateAlbumSelection, which keep selection numbers, enabled flags and
 * saved matrices in step across every album, then redraw the preview and the grid. selectedMedias,
 * initialSelectedMedias and currentPreviewInfo are state shared by nearly every method. Before
 * publishing, the suspend function cropImage renders square-marked photos into JPEG crops.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.github.chrisbanes.photoview.PhotoView
import com.iqiyi.mall.common.base.BaseRvFragment
import com.iqiyi.mall.common.dialog.FFSimpleDialog
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.ImageUtils
import com.iqiyi.mall.common.util.StatusBarUtil
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.publish.AlbumInfo
import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo
import com.iqiyi.mall.rainbow.beans.tag.TagInfoBean
import com.iqiyi.mall.rainbow.presenter.LocalMediaPresenter
import com.iqiyi.mall.rainbow.ui.player.PlayerParams
import com.iqiyi.mall.rainbow.ui.publish.item.LocalMediaItemView
import com.iqiyi.mall.rainbow.ui.publish.view.AlbumView
import com.iqiyi.mall.rainbow.ui.publish.view.PublishPlayerView
import com.iqiyi.mall.rainbow.util2.getCropDir
import com.iqiyi.mall.rainbow.util2.getDrawable
import com.iqiyi.mall.rainbow.util2.inflate
import com.iqiyi.mall.rainbow.util2.launch
import com.iqiyi.mall.rainbow.util2.launchDefault
import com.iqiyi.mall.rainbow.util2.md5Hex
import com.iqiyi.mall.rainbow.util2.setVisibleOrGone
import com.iqiyi.mall.rainbow.util2.toLocalUri

import java.io.File

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlin.math.roundToInt

class LocalMediaSelectFragment : BaseRvFragment() {
    /**
     * Albums keyed by name; the entry under LocalMediaPresenter.ALL_ALBUM_NAME is the one shown
     * first. Null until queryMediaStore returns.
     */
    private var albumInfoMap: Map<String, AlbumInfo>? = null
    /**
     * Item now shown in the preview, set by showPreview; used to tell a new tap from a repeat tap
     * and to pick the item cropImage can capture directly.
     */
    private var currentPreviewInfo: LocalMediaInfo? = null

    private var currentAlbum: AlbumInfo? = null

    private val _albumView by lazy {
        AlbumView(
            this,
            bodyView
        )
    }

    private var tagInfo: TagInfoBean? = null

    private var fromActivity = "";

    /**
     * Picks passed in through the intent, sorted by selectedIndex. They take the first selection
     * numbers, so a new pick's selectedIndex counts them too.
     */
    private var initialSelectedMedias: MutableList<LocalMediaInfo> = arrayListOf()
    /**
     * Picks made on this screen, in tap order. An item with selectedIndex n sits at index n - 1 -
     * initialSelectedMedias.size; with 2 initial picks, selectedIndex 4 maps to selectedMedias[1].
     */
    private var selectedMedias: MutableList<LocalMediaInfo> = arrayListOf()

    /**
     * The passed rows are ignored; the grid is filled later by getAlbumInfoMap through updateData.
     */
    override fun attachData(infos: ArrayList<BaseRvItemInfo>) {
        getAlbumInfoMap()
    }

    override fun initView(view: View) {
        super.initView(view)

        setBackgroundColor(Color.BLACK)
        StatusBarUtil.setStatusBarIcon(activity, false, true)
        showStatusBarBgWhenTransparent()
        statusBarView.setBackgroundColor(Color.BLACK)

        initTitleView()
        initRvHeader()

        // Runs after the title and header layouts are inflated, since setNext looks up tv_next in
        // the fragment view.
        parseIntentArgs()
    }

    private fun initTitleView() {
        showTitleView()
        val titleView = titleView
        titleView.inflate(R.layout.view_local_media_select_title, true)
        // Opens or closes the album list, keeping the album name that is shown now.
        view!!.findViewById<TextView>(R.id.tv_album_name).setOnClickListener {
            val tvAlbumName: TextView = view!!.findViewById<TextView>(R.id.tv_album_name)
            val name = tvAlbumName.text.toString();
            toggleAlbumView(name)
        }

        view!!.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            onBackPressed()
        }
    }

    private fun initRvHeader() {
        val rvHeader = rvHeader

        rvHeader.inflate(R.layout.view_local_media_select_rvheader, true)

        val photoView = view!!.findViewById<ImageView>(R.id.iv_first_scale_change)

        // Switches the first pick between a 1:1 frame and its image ratio. Every preview frame is
        // sized from the first pick's scale, so all saved pan or zoom matrices are cleared, not
        // only this one.
        photoView.setOnClickListener {
            // Does nothing until at least one item has been picked on this screen.
            val mediaInfo =
                if (selectedMedias.size > 0) selectedMedias[0] else return@setOnClickListener
            mediaInfo.scale = if (mediaInfo.scale == 1f) {
                mediaInfo.imageScale
            } else {
                1f
            }

            albumInfoMap?.run {
                clearSuppMatrices(this)
            }
            mediaInfo.suppMatrix = null
            showPreview(mediaInfo)

        }

        val nScaleChange = view!!.findViewById<TextView>(R.id.tv_n_scale_change)
        // Switches the item in the preview between a 1:1 frame and its image ratio. It works on a
        // clone and writes the new scale back to the matching selectedMedias entry by selection
        // number.
        nScaleChange.setOnClickListener {
            val mediaInfo = currentPreviewInfo?.clone() ?: return@setOnClickListener
            mediaInfo.scale = if (mediaInfo.scale == 1f) {
                mediaInfo.imageScale
            } else {
                1f
            }

            // selectedIndex 0 means not picked, so there is no selectedMedias entry to update.
            if(mediaInfo.selectedIndex>0){
                selectedMedias[mediaInfo.selectedIndex-1-initialSelectedMedias.size].scale = mediaInfo.scale
            }

            albumInfoMap?.run {
                // Clears only this item's matrix, so the other items keep their pan and zoom.
                clearSuppMatrices(this, mediaInfo.id)
            }
            mediaInfo.suppMatrix = null
            showPreview(mediaInfo)
        }
    }

    /**
     * Loads every album, sets the enabled flags, shows the all-media album with its first item in
     * the preview, then fills video thumbnails as they arrive. The isFragmentValid checks stop UI
     * work if the fragment has gone away while the query ran.
     */
    private fun getAlbumInfoMap() = launchDefault {
        showLoading()
        val presenter = LocalMediaPresenter(context)
        albumInfoMap = presenter.queryMediaStore()

        if (albumInfoMap != null) {
            for (values in albumInfoMap!!.values) {
                for (info in values.localMediaList) {
                    // With initial picks present, only media of the same type as the first initial
                    // pick can be chosen; with none, everything is enabled.
                    info.enable = initialSelectedMedias.isEmpty()
                            || initialSelectedMedias[0].type == info.type
                }
            }

            val name = LocalMediaPresenter.ALL_ALBUM_NAME
            albumInfoMap!![name]?.let {
                currentAlbum = it
                currentAlbum?.run { syncSelectedIndex(this) }
                if (it.localMediaList.isNotEmpty() && isFragmentValid) {
                    // true rebuilds the whole grid, because the grid is still empty here.
                    currentAlbum?.run { updateAlbumSelection(this, it.localMediaList[0].id, true) }
                }
            }

            albumInfoMap?.let {
                if (isFragmentValid) {
                    _albumView.updateData(it)
                }
            }

            LocalMediaPresenter(context)
                .getVideoThumbnail(currentAlbum, object : ResultCallback {
                    // index is a row position in the grid's infos; -1 or a position past the end
                    // is ignored.
                    override fun onResult(index: Int, thumbPath: String) {
                        if (index != -1 && index < infos.size) {
                            val info = (infos[index].data as LocalMediaInfo)
                            info.thumbnailPath = thumbPath
                            updateViewByPosition(index)
                        }
                    }
                })
        }

        if (isFragmentValid) {
            hideLoading()
        }

    }

    /**
     * With withIdExcept null, clears the matrix on every item in every album and in
     * selectedMedias. With an id, clears only the first item carrying that id in each album and
     * passes the null on to the matching selected entries.
     */
    private fun clearSuppMatrices(map: Map<String, AlbumInfo>, withIdExcept: Long? = null) {
        for (values in map.values) {
            for (info in values.localMediaList) {
                if (withIdExcept != null) {
                    if (info.id == withIdExcept) {
                        info.suppMatrix = null
                        copySuppMatrixToSelected(info)
                        break
                    }
                } else {
                    info.suppMatrix = null
                }
            }
        }

        if (withIdExcept == null) {
            for (info in selectedMedias) {
                info.suppMatrix = null
            }
        }
    }

    /**
     * Returns the pick that sets the frame shape: the first initial pick if there is one,
     * otherwise the first pick made here, or null when nothing is picked.
     */
    private fun getFirstSelectedMedia(): LocalMediaInfo? {
        var selected: LocalMediaInfo? = null
        if (initialSelectedMedias.size + selectedMedias.size > 0) {
            selected = if (initialSelectedMedias.isNotEmpty())
                initialSelectedMedias[0]
            else
                selectedMedias[0]
        }
        return selected
    }

    private fun parseIntentArgs() {
        // The bundle, when present, must carry KEY_MEDIA_FROM_ACTIVITY, or the !! throws.
        activity?.intent?.getBundleExtra("param")?.let {
            it.getParcelableArrayList<LocalMediaInfo>("KEY_SELECTED_MEDIAS")?.let {
                initialSelectedMedias.addAll(it.sortedWith(SelectedIndexComparator()))
            }

            tagInfo = it.getParcelable<TagInfoBean>("KEY_MEDIA_TAG_INFO")
            fromActivity = it.getString("KEY_MEDIA_FROM_ACTIVITY")!!
        }
        setNext(view!!.findViewById<TextView>(R.id.tv_next))
    }

    /**
     * Closing shows the down arrow and brings back the cancel and next buttons; opening shows the
     * up arrow and hides them while the album list is on screen.
     */
    private fun toggleAlbumView(name:String) {
        if (_albumView.isShowing) {
            view?.findViewById<TextView>(R.id.tv_album_name)?.apply {
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.mipmap.ic_publish_arrow_down,
                    0
                )
                setText(name)
            }

            view?.findViewById<ImageView>(R.id.iv_cancel)?.apply {
                setVisibleOrGone(true)
            }

            view?.findViewById<TextView>(R.id.tv_next)?.apply {
                setVisibleOrGone(true)
            }

            _albumView.dismissWithAnimation()
        } else {
            view?.findViewById<TextView>(R.id.tv_album_name)?.apply {
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.mipmap.ic_publish_arrow_up,
                    0
                )
                setText(name)
            }

            view?.findViewById<ImageView>(R.id.iv_cancel)?.apply {
                setVisibleOrGone(false)
            }

            view?.findViewById<TextView>(R.id.tv_next)?.apply {
                setVisibleOrGone(false)
            }

            _albumView.showWithAnimation()
        }
    }

    override fun obtainMessage(type: Int, data: Any?) {
        super.obtainMessage(type, data)
        when (type) {
            // data is the chosen AlbumInfo: close the list, switch to that album, preview its
            // first item and rebuild the grid.
            1220 -> {
                val info = data as AlbumInfo
                toggleAlbumView(info.name)
                currentAlbum = info
                updateAlbumSelection(info, info.localMediaList[0].id, true)
            }
            // data pairs a flag with a tapped item. On true the item itself is previewed; on false
            // the preview moves to the last other pick found in this album, or to the album's
            // first item when none is found.
            1221 -> {
                val pair = data as Pair<Boolean, LocalMediaInfo>
                if (pair.first) {
                    currentAlbum?.run { updateAlbumSelection(this, pair.second.id, false) }
                } else {
                    currentAlbum?.run { updateAlbumSelection(this, findPreviousSelectedId(pair.second), false) }
                }
            }
            // Picks or unpicks the item carried in the pair.
            1222 -> {
                val pair = data as Pair<Boolean, LocalMediaInfo>
                albumInfoMap?.run { toggleMediaSelection(this, pair.second) }
            }
        }
    }

    /**
     * Walks selectedMedias backwards and returns the id of the first pick that is also in the
     * current album. With picks A, B, C, where info is C, it tries B and then A. Returns -1 when
     * none matches, and selectAlbumItem then falls back to the first item.
     */
    private fun findPreviousSelectedId(info:LocalMediaInfo):Long{
        currentAlbum?.run {
            val last = selectedMedias.size - 1
            if (last > -1) {
                // 跳过末尾与当前项相同的已选项
                val start = if (selectedMedias[last].id == info.id) last - 1 else last
                for (i in start downTo 0) {
                    for (mInfo in localMediaList) {
                        if (selectedMedias[i].id == mInfo.id)
                            return mInfo.id
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Selection must run before the grid refresh so the checked and refresh flags it sets are seen
     * when rows are rebuilt.
     */
    private fun updateAlbumSelection(
        albumInfo: AlbumInfo,
        selectedId: Long,
        autoPreview: Boolean
    ) {
        selectAlbumItem(albumInfo, selectedId)
        refreshAlbumList(albumInfo, autoPreview)
    }

    /**
     * autoPreview true replaces every row with a clone of its album item. false updates in place
     * only rows marked refresh or carrying a selection number, to keep grid redraws small.
     */
    private fun refreshAlbumList(albumInfo: AlbumInfo, autoPreview: Boolean) {
        if (autoPreview) {
            val list: ArrayList<BaseRvItemInfo> = arrayListOf()
            for (info in albumInfo.localMediaList) {
                list.add(
                    BaseRvItemInfo(
                        info.clone(),
                        LocalMediaItemView::class.java
                    )
                )
            }
            updateData(list)
        } else {
            for (index in 0 until albumInfo.localMediaList.size) {
                val info = albumInfo.localMediaList[index]
                if (info.refresh || info.selectedIndex != 0) {
                    updateData(
                        BaseRvItemInfo(info.clone(), LocalMediaItemView::class.java),
                        index
                    )
                }
            }
        }
    }

    /**
     * Marks mediaId as the checked item in this album and previews it. As it passes the old
     * checked item, it stores the PhotoView's present pan or zoom matrix into that item.
     */
    private fun selectAlbumItem(albumInfo: AlbumInfo, mediaId: Long) {
        view?.findViewById<TextView>(R.id.tv_album_name)?.apply {
            setText(albumInfo.name)
        }

        var hadSwitched = false

        for (info in albumInfo.localMediaList) {

            //更新旧照片状态
            if (getFirstSelectedMedia()?.isSquare() != true || info.selectedIndex != 0) {
                if (info.checked) {
                    //保存旧仿射
                    val matrix = Matrix()
                    view!!.findViewById<PhotoView>(R.id.pdv_photo).getSuppMatrix(matrix)
                    info.suppMatrix = matrix
                    copySuppMatrixToSelected(info)
                }
            }

            // Assigned only after the save above, which needs the flag still set on the old item.
            info.checked = mediaId == info.id
            if (info.checked) {
                currentPreviewInfo.let {
                    // A new item that is not among the picks starts at a 1:1 frame with no saved
                    // matrix; a picked item keeps its own values.
                    if (it == null || it.id != mediaId) { //点击新照片时清空suppMatrix
                        val array = selectedMedias.filter { it.id == mediaId }
                        if (array.isEmpty()) {
                            info.scale = 1.0f
                            info.suppMatrix = null
                        }
                    }
                }

                showPreview(info)
                hadSwitched = true
                info.refresh = true
            }
        }

        // No item had mediaId, as with -1 from findPreviousSelectedId, so the first item is
        // checked and previewed.
        if (!hadSwitched && albumInfo.localMediaList.size > 0) {
            albumInfo.localMediaList[0].checked = true
            showPreview(albumInfo.localMediaList[0])
        }
    }

    /**
     * Copies selection numbers from selectedMedias onto this album's items, matched by id.
     */
    private fun syncSelectedIndex(albumInfo: AlbumInfo) {
        for (selectedMedia in selectedMedias) {
            for (info in albumInfo.localMediaList) {
                if (info.id == selectedMedia.id) {
                    info.selectedIndex = selectedMedia.selectedIndex
                }
            }
        }
    }

    /**
     * Gives every selected entry with the same id the same Matrix reference, so later reads from
     * selectedMedias see the pan or zoom saved on the album item.
     */
    private fun copySuppMatrixToSelected(info:LocalMediaInfo){
        val array = selectedMedias.filter { it.id == info.id }
        array.forEach {
            it.suppMatrix = info.suppMatrix
        }
    }

    /**
     * Chooses the preview's aspect ratio and which scale toggle is shown. Scale is width over
     * height, as toggleMediaSelection stores it. A square first pick gives its scale to square
     * items, while other items show their own toggle on a white background; otherwise the first
     * pick shows its own toggle, and other items get a toggle only while the first pick is 1:1.
     */
    private fun updatePreviewLayout(info: LocalMediaInfo) {
        if (selectedMedias.size + initialSelectedMedias.size > 0) {
            val scale: Float = when {
                getFirstSelectedMedia()!!.isSquare() -> {
                    view?.findViewById<ConstraintLayout>(R.id.cl_preview)?.apply {
                        setBackgroundColor(resources.getColor(R.color.black))
                    }

                    if (info.isSquare()) {
                        view?.findViewById<ImageView>(R.id.iv_first_scale_change)?.apply {
                            setVisibleOrGone(false)
                        }

                        view?.findViewById<TextView>(R.id.tv_n_scale_change)?.apply {
                            setVisibleOrGone(false)
                        }

                        getFirstSelectedMedia()!!.scale
                    } else {
                        view?.findViewById<ImageView>(R.id.iv_first_scale_change)?.apply {
                            setVisibleOrGone(false)
                        }
                        if(info.selectedIndex>0){
                            // A picked item takes the scale stored on its selectedMedias entry, so
                            // the toggle shows the value set by the scale button.
                            info.scale = selectedMedias[info.selectedIndex-1-initialSelectedMedias.size].scale
                        }

                        if (info.scale == 1.0f) {

                            view?.findViewById<TextView>(R.id.tv_n_scale_change)?.apply {
                                setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    R.mipmap.ic_n_scale_change_blank,
                                    0,
                                    0,
                                    0
                                )
                            }
                            view?.findViewById<TextView>(R.id.tv_n_scale_change)?.apply {
                                setText("留白")
                            }
                        } else {

                            view?.findViewById<TextView>(R.id.tv_n_scale_change)?.apply {
                                setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    R.mipmap.ic_n_scale_change_fill,
                                    0,
                                    0,
                                    0
                                )
                            }
                            view?.findViewById<TextView>(R.id.tv_n_scale_change)?.apply {
                                setText("充满")
                            }
                        }

                        view?.findViewById<ConstraintLayout>(R.id.cl_preview)?.apply {
                            setBackgroundColor(resources.getColor(R.color.white))
                        }

                        view?.findViewById<TextView>(R.id.tv_n_scale_change)?.apply {
                            setVisibleOrGone(true)
                        }

                        info.scale
                    }
                }
                else -> {
                    view?.findViewById<ConstraintLayout>(R.id.cl_preview)?.apply {
                        setBackgroundColor(resources.getColor(R.color.black))
                    }

                    // Only the first pick itself shows the first-pick toggle, with small or large
                    // art by whether it is 1:1.
                    if (info.id == getFirstSelectedMedia()!!.id) {

                        if (info.scale == 1.0f) {
                            view?.findViewById<ImageView>(R.id.iv_first_scale_change)?.apply {
                                setBackgroundResource(R.mipmap.ic_first_scale_change_small)
                            }
                        } else {
                            view?.findViewById<ImageView>(R.id.iv_first_scale_change)?.apply {
                                setBackgroundResource(R.mipmap.ic_first_scale_change_large)
                            }
                        }

                        view?.findViewById<ImageView>(R.id.iv_first_scale_change)?.apply {
                            setVisibleOrGone(true)
                        }

                        view?.findViewById<TextView>(R.id.tv_n_scale_change)?.apply {
                            setVisibleOrGone(false)
                        }

                        getFirstSelectedMedia()!!.scale
                    } else {
                        // While the first pick is framed at its image ratio, other items must
                        // follow it and get no toggle of their own.
                        if (getFirstSelectedMedia()!!.scale == 1.0f) {

                            view?.findViewById<ImageView>(R.id.iv_first_scale_change)?.apply {
                                setVisibleOrGone(false)
                            }
                            if(info.selectedIndex>0){
                                info.scale = selectedMedias[info.selectedIndex-1-initialSelectedMedias.size].scale
                            }

                            if (info.scale == 1.0f) {

                                view?.findViewById<TextView>(R.id.tv_n_scale_change)?.apply {
                                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        R.mipmap.ic_n_scale_change_blank,
                                        0,
                                        0,
                                        0
                                    )
                                }
                                view?.findViewById<TextView>(R.id.tv_n_scale_change)?.apply {
                                    setText("留白")
                                }
                            } else {

                                view?.findViewById<TextView>(R.id.tv_n_scale_change)?.apply {
                                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        R.mipmap.ic_n_scale_change_fill,
                                        0,
                                        0,
                                        0
                                    )
                                }
                                view?.findViewById<TextView>(R.id.tv_n_scale_change)?.apply {
                                    setText("充满")
                                }
                            }

                            view?.findViewById<ConstraintLayout>(R.id.cl_preview)?.apply {
                                setBackgroundColor(resources.getColor(R.color.white))
                            }

                            view?.findViewById<TextView>(R.id.tv_n_scale_change)?.apply {
                                setVisibleOrGone(true)
                            }

                            info.scale
                        } else {
                            view?.findViewById<ImageView>(R.id.iv_first_scale_change)?.apply {
                                setVisibleOrGone(false)
                            }

                            view?.findViewById<TextView>(R.id.tv_n_scale_change)?.apply {
                                setVisibleOrGone(false)
                            }

                            getFirstSelectedMedia()!!.scale
                        }
                    }
                }
            }

            view?.findViewById<PhotoView>(R.id.pdv_photo)?.layoutParams?.apply {
                // The longer side fills screenWidth. Example with screenWidth 1080: scale 0.75
                // gives 810 by 1080, scale 1.5 gives 1080 by 720.
                if (scale < 1) {
                    height = screenWidth
                    width = (screenWidth * scale).toInt()
                } else {
                    width = screenWidth
                    height = (screenWidth / scale).toInt()
                }
            }
        } else {
            view?.findViewById<ImageView>(R.id.iv_first_scale_change)?.apply {
                setVisibleOrGone(false)
            }

            view?.findViewById<TextView>(R.id.tv_n_scale_change)?.apply {
                setVisibleOrGone(false)
            }

            // With nothing picked, the preview is a screen-wide square.
            view?.findViewById<PhotoView>(R.id.pdv_photo)?.layoutParams?.apply {
                width = screenWidth
                height = screenWidth
            }
        }
    }

    /**
     * Shows a video in the player or a photo in the PhotoView, and sets currentPreviewInfo first,
     * which the scale buttons and the crop step read.
     */
    private fun showPreview(info: LocalMediaInfo) {
        currentPreviewInfo = info
        if (info.isVideo()) { //video
            view?.findViewById<ConstraintLayout>(R.id.cl_preview)?.apply {
                setBackgroundColor(resources.getColor(R.color.black))
            }

            view?.findViewById<ImageView>(R.id.iv_first_scale_change)?.apply {
                setVisibleOrGone(false)
            }

            view?.findViewById<TextView>(R.id.tv_n_scale_change)?.apply {
                setVisibleOrGone(false)
            }
            view?.findViewById<PublishPlayerView>(R.id.player)?.apply {
                setVisibleOrGone(true)
            }
            view?.findViewById<PhotoView>(R.id.pdv_photo)?.apply {
                setVisibleOrGone(false)
            }

            view?.findViewById<PublishPlayerView>(R.id.player)?.let { player ->
                var params = PlayerParams()
                params.coverImage = info.thumbnailPath.toLocalUri()
                params.playAddr = info.path
                player.setPlayParams(params)
                player.setFullScreen(false)
                player.start()
            }
        } else { //ImageView
            view?.findViewById<PublishPlayerView>(R.id.player)?.pause()
            view?.findViewById<PublishPlayerView>(R.id.player)?.apply {
                setVisibleOrGone(false)
            }
            view?.findViewById<PhotoView>(R.id.pdv_photo)?.apply {
                setVisibleOrGone(true)
            }
            // Must run before the load below, whose size override reads the layout params set
            // here.
            updatePreviewLayout(info)

            // Memory and disk caches are both turned off for preview loads.
            var options = RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
            // For a photo turned 90 or 270 degrees, not square, in a frame that is not square, the
            // decode is forced to a square of one frame side: the height for a horizontal photo,
            // the width otherwise.
            if (info.angle % 180 != 0 && !info.isSquare() && view!!.findViewById<PhotoView>(R.id.pdv_photo).layoutParams.width != view!!.findViewById<PhotoView>(
                    R.id.pdv_photo
                ).layoutParams.height
            ) {
                val overrideSize =
                    if (info.isHorizontalPhoto()) view!!.findViewById<PhotoView>(R.id.pdv_photo).layoutParams.height else view!!.findViewById<PhotoView>(
                        R.id.pdv_photo
                    ).layoutParams.width
                options = RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(overrideSize, overrideSize)
            }

            Glide.with(this@LocalMediaSelectFragment)
                .load(Uri.parse(info.path?.toLocalUri()))
                .apply(options)
                .into(object : DrawableImageViewTarget(this@LocalMediaSelectFragment.view!!.findViewById<PhotoView>(R.id.pdv_photo)) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        super.onResourceReady(resource, transition)
                        // The saved pan or zoom is applied again once the drawable is in place, so
                        // the earlier view of this item comes back.
                        info.suppMatrix?.let {
                            this@LocalMediaSelectFragment.view!!.findViewById<PhotoView>(R.id.pdv_photo).setSuppMatrix(it)
                        }
                    }

                })

        }
    }

    private fun setNext(nextButton: TextView) {
        updateNextButton(nextButton)

        nextButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Does nothing unless at least one pick was made on this screen; initial picks
                // alone do not continue.
                if (selectedMedias.size <= 0) return;
                //发布
                val params = Bundle()
                params.putParcelableArrayList("KEY_SELECTED_MEDIAS", ArrayList(selectedMedias))
                params.putParcelable("KEY_MEDIA_TAG_INFO", tagInfo)
                params.putString("KEY_MEDIA_FROM_ACTIVITY", fromActivity)

                activity?.let {
                    // Uses publishRequestCode so onActivityResult can tell when the publish screen
                    // has returned.
                    LocalMediaSelectJumpLogic.jumpToPublishCategory(
                        it,
                        params,
                        publishRequestCode
                    )
                }
            }
        });
    }

    /**
     * Only picks made here are counted; with 3 picks the label reads next (3).
     */
    private fun updateNextButton(nextButton: TextView) {
        val size = selectedMedias.size
        if (size == 0) {
            nextButton.background =
                nextButton.getDrawable(R.color.next_disable)
            nextButton.text = nextButton.resources.getString(R.string.publish_local_media_next)
        } else {
            nextButton.background =
                nextButton.getDrawable(R.drawable.selector_local_media_next)
            nextButton.text =
                "${nextButton.resources.getString(R.string.publish_local_media_next)}($size)"
            nextButton.setTextColor(Color.parseColor("#222222"));
        }
    }

    /**
     * Picks or unpicks info across all albums, keeping selection numbers, the enabled flags (type
     * rules, video alone, maxSelectCount cap) and currentAlbum consistent, then refreshes the
     * preview, grid and next button.
     */
    private fun toggleMediaSelection(map: Map<String, AlbumInfo>, info: LocalMediaInfo) {
        var fullRefresh = true
        if (info.selectedIndex == 0) {
            var refreshAll: Boolean
            if (info.isVideo()) {
                // 209715200 bytes is the 200M limit in the toast, and 900000 ms below is the
                // 15-minute limit; a video over either is refused and nothing changes.
                if (info.size > 209715200) {
                    showToast("视频最大200M哦~")
                    return
                }
                if (info.duration > 900000) {
                    showToast("视频最长15分钟哦~")
                    return
                }
                refreshAll = true
            } else {
                refreshAll = false
            }

            val firstInfo = getFirstSelectedMedia()
            // Under a square first pick, tapping the item now in the preview stores the frame's
            // current width over height as its scale.
            if (firstInfo != null && firstInfo.isSquare()) {
                val previewInfo = currentPreviewInfo
                if (previewInfo != null && info.id == previewInfo.id) {
                    val width = view!!.findViewById<PhotoView>(R.id.pdv_photo).layoutParams.width.toFloat()
                    info.scale = width / view!!.findViewById<PhotoView>(R.id.pdv_photo).layoutParams.height
                }
            }

            selectedMedias.add(info)
            for (albumInfo in map.values) {
                for (item in albumInfo.localMediaList) {
                    if (info.id == item.id) {
                        // The new pick's selection number counts initial picks too: with 2 initial
                        // picks and this the third pick here, it gets 5.
                        item.selectedIndex = selectedMedias.size + initialSelectedMedias.size
                    }
                    val enable: Boolean
                    if (info.isVideo()) {
                        // A video pick leaves only itself enabled.
                        enable = info.id == item.id
                    } else if (selectedMedias.size + initialSelectedMedias.size >= maxSelectCount) {
                        // At the cap only picked items stay enabled, and a full grid rebuild is
                        // requested.
                        refreshAll = item.selectedIndex == 0
                        enable = !refreshAll
                    } else {
                        // Items of the other type change to disabled, so they are flagged for a
                        // row refresh.
                        if (item.type != info.type) {
                            item.refresh = true
                        }
                        enable = info.type == item.type
                    }
                    item.enable = enable
                }
                // Points currentAlbum at the map's entry of the same name, so later updates touch
                // the objects that were just changed.
                if (currentAlbum?.name == albumInfo.name) {
                    currentAlbum = albumInfo
                }
            }
            currentAlbum?.let { updateAlbumSelection(it, info.id, refreshAll) }
        } else {
            val size = selectedMedias.size
            var removeIndex = -1
            for (i in 0 until size) {
                // When an id appears twice, the last match is the one removed.
                if (info.id == selectedMedias[i].id) {
                    removeIndex = i
                }
            }
            if (removeIndex != -1 && removeIndex < selectedMedias.size) {
                selectedMedias.removeAt(removeIndex)
            }
            val noneSelected = selectedMedias.isEmpty() && initialSelectedMedias.isEmpty()
            var reachedLimit = false
            for (albumInfo in map.values) {
                for (item in albumInfo.localMediaList) {
                    // Closes the gap in numbering: with picks numbered 1, 2, 3, removing 2 turns 3
                    // into 2. Runs in every album.
                    if (item.selectedIndex > info.selectedIndex) {
                        item.selectedIndex = item.selectedIndex - 1
                    }
                    if (info.id == item.id) {
                        item.selectedIndex = 0
                    }
                    // With no picks left of either kind, every item is enabled again.
                    if (noneSelected) {
                        item.enable = true
                        continue
                    }
                    if (selectedMedias.size + initialSelectedMedias.size < maxSelectCount
                        && (initialSelectedMedias.isNotEmpty() || selectedMedias.isNotEmpty() && !selectedMedias[0].isVideo())
                    ) {
                        item.enable = info.type == item.type
                        // A count of 8 means a pick was just removed from 9, the cap, so items
                        // that were off are enabled again and the whole grid is rebuilt.
                        if (selectedMedias.size + initialSelectedMedias.size == 8) {
                            reachedLimit = true
                        }
                    }
                }
                if (currentAlbum?.name == albumInfo.name) {
                    currentAlbum = albumInfo
                }
            }
            // Reselects the item in the preview so its frame follows the new first pick.
            currentPreviewInfo?.clone()?.let { previewInfo ->
                currentAlbum?.let { selectAlbumItem(it, previewInfo.id) }
            }
            // Unpicking a video always rebuilds the grid; unpicking a photo does so only after
            // leaving the cap.
            if (!info.isVideo()) {
                fullRefresh = reachedLimit
            }
            currentAlbum?.let { refreshAlbumList(it, fullRefresh) }
        }
        updateNextButton(view!!.findViewById<TextView>(R.id.tv_next))
    }

    /**
     * Renders each picked, square-marked photo into a crop file and returns true when done, or at
     * once when there are none. Runs in a launched coroutine and suspends on the view layout and
     * capture helpers.
     */
    internal suspend fun cropImage(): Boolean = suspendCoroutine {
        launch {
            var list = selectedMedias.filter { !it.isVideo() }.filter { it.isSquare() };
            if (list.isEmpty()) {
                it.resume(true)
                return@launch;
            }
            // Position of the previewed item in selectedMedias, or -1 when it is not picked.
            val currentPos = selectedMedias.indexOfFirst { i -> i.id == currentPreviewInfo?.id }
            selectedMedias.forEachIndexed { index, info ->

                if (!info.isVideo() && info.isSquare()) {
                    if (info.suppMatrix != null) {
                        val photoView = view!!.findViewById<PhotoView>(R.id.pdv_photo)
                        // The photo already laid out in the preview, whose view tag holds its id,
                        // is captured as it stands; any other item is first laid out again at
                        // scale 1 with its own matrix, then captured.
                        if (index == currentPos && info.id == photoView.tag) {
                            val bitmap = if (info.isSquare()) loadBitmapFromView(photoView) else createSquareBitmap(info)
                            saveCropBitmap(info, bitmap)
                        } else {
                            layoutBackPhotoView(1f, info);
                            val bitmap = if (info.isSquare()) loadBitmapFromView(photoView) else createSquareBitmap(info)
                            saveCropBitmap(info, bitmap)
                        }
                    } else {
                        // With no saved pan or zoom, the crop is made from the file without the
                        // view.
                        val bitmap = createSquareBitmap(info)
                        saveCropBitmap(info, bitmap)
                    }
                }
                // Resumes on reaching the last pick or index 8, so at most nine items are handled.
                if (index == selectedMedias.size - 1 || index == 8) {
                    it.resume(true)
                    return@launch;
                }
            }
            it.resume(false)
        }
    }

    /**
     * Crops the photo to its frame ratio, then pads it into a square on white. Example: a 1080 by
     * 720 crop gives length 1080, left 0 and top 180.
     */
    private fun createSquareBitmap(info: LocalMediaInfo): Bitmap? {
        var width = screenWidth.toFloat();
        // Frame size from scale: horizontal is screenWidth by screenWidth / scale, vertical is
        // screenWidth * scale by screenWidth.
        var height = screenWidth.toFloat() / info.scale;
        if (info.isVerticalPhoto()) {
            width = screenWidth.toFloat() * info.scale;
            height = screenWidth.toFloat();
        }
        val bitmap = loadCroppedBitmap(info, width, height)
        bitmap?.let {
            //定义最大的边长scale一遍后的正方形
            val length = max(it.width, it.height);

            val left = (length - it.width) / 2;
            val top = (length - it.height) / 2;
            val bitmapNew = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmapNew);
            val paint = Paint();
            paint.isAntiAlias = true;
            canvas.drawARGB(0, 0, 0, 0);
            paint.color = Color.WHITE;
            canvas.drawBitmap(it, left.toFloat(), top.toFloat(), paint);
            // DST_ATOP keeps the photo's pixels and fills only the transparent padding with the
            // white drawn under it.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
            canvas.drawRect(0f, 0f, length.toFloat(), length.toFloat(), paint);
            return bitmapNew;
        }
        return null;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the crop folder and records its size and path
     * on info. A null bitmap leaves info unchanged.
     */
    private fun saveCropBitmap(info: LocalMediaInfo, bitmap: Bitmap?) {
        bitmap?.let {
            info.cropWidth = it.width
            info.cropHeight = it.height
            val cacheDirPath =
                requireContext().getCropDir()

            val cropFilePath =
                File(cacheDirPath, "${info.path?.md5Hex()}_${System.currentTimeMillis()}.jpg")
            ImageUtils.saveBitmap(it, cropFilePath, Bitmap.CompressFormat.JPEG, 100)
            info.cropPath = cropFilePath.absolutePath

        }
    }

    /**
     * Lays the PhotoView out again as a screenWidth-wide frame of height screenWidth * scale with
     * the item's matrix, and resumes once the next layout pass runs.
     */
    internal suspend fun layoutBackPhotoView(scale: Float, info: LocalMediaInfo): Boolean = suspendCoroutine {
        launchDefault(){
            /*模拟恢复PhotoView显示信息，之后重新截图保存*/
            val photoView = view!!.findViewById<PhotoView>(R.id.pdv_photo)
            var matrix = info.suppMatrix
            if (matrix == null) {
                matrix = Matrix()
                // With no saved matrix, shifts the image up to centre the new height: a 1200-tall
                // view, screenWidth 1080 and scale 1 give transTop 60.
                val transTop = photoView.height / 2.0f - screenWidth * scale / 2.0f
                matrix.postTranslate(0.0f, -transTop);
            }
            photoView.layoutParams.width = screenWidth
            photoView.layoutParams.height = (screenWidth * scale).toInt()
            photoView.setSuppMatrix(matrix)
            photoView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                ) {
                    // Removed at once so it fires on only one layout and resumes the coroutine
                    // only once.
                    photoView.removeOnLayoutChangeListener(this)

                    photoView.tag = ""

                    it.resume(true)
                }
            })
            // Tag and listener are set before requestLayout so the layout that resumes the call is
            // the one asked for here.
            photoView.tag = info.id
            photoView.requestLayout();
        }
    }

    /**
     * Draws the view on white into a bitmap fitted to the visible window frame, then keeps the
     * region from half the surplus on each side onward.
     */
    internal suspend fun loadBitmapFromView(view: View): Bitmap = suspendCoroutine{
        launchDefault(){
            //获得当前显示区域的状态信息,不包含标题栏/状态栏
            val r = Rect();
            view.getWindowVisibleDisplayFrame(r);
            //显示区域宽高
            val dispalyWidth = r.width();
            val displayHeight = r.height();
            //显示区域高宽比
            val ratio = view.width.toFloat() / view.height;
            //显示区域宽、高、截取宽、截取高
            val width: Int;
            val height: Int;
            val cropWidth: Int;
            val cropHeight: Int;
            // A wide view takes the frame width and derives the height from its ratio; a tall view
            // takes the frame height. A 1080 by 1080 view in a 1080-wide frame gives 1080 by 1080
            // and no surplus.
            if (view.width >= view.height) {
                width = dispalyWidth;
                height = (width / ratio).toInt()
            } else {
                height = displayHeight;
                width = (height * ratio).toInt()
            }
            cropWidth = view.width - width
            cropHeight = view.height - height
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            //滚动偏移复位为0
            view.scrollX = 0;
            view.scrollY = 0;
            //获取View全部区域的图，包括被标题栏截取掉的部分
            view.draw(canvas)
            val dWidth = (r.right - r.left - width)/2
            val dHeight = (r.bottom - r.top - height)/2
            // Copies the drawn view starting at half the surplus on each side into a black bitmap
            // sized to the copied region.
            val bitmap_view = Bitmap.createBitmap(bitmap.width - cropWidth/2, bitmap.height - cropHeight/2, Bitmap.Config.RGB_565)
            bitmap_view.eraseColor(Color.BLACK)
            val canvas_view = Canvas(bitmap_view)
            val src = Rect(cropWidth/2,cropHeight/2, bitmap.width, bitmap.height)
            val dst = Rect(0, 0, src.width(), src.height())
            val paint = Paint()
            paint.isAntiAlias = true
            canvas_view.drawBitmap(bitmap, src, dst, paint)
            it.resume(bitmap_view)
        }
    }

    /**
     * Loads and rotates the photo, fits a width by height frame centred inside it, shifts the
     * frame by the saved pan and zoom, and returns that region, capped at maxCropSize per side.
     * Any exception, such as a region past the bitmap's edge, gives null.
     */
    private fun loadCroppedBitmap(
        info: LocalMediaInfo,
        width: Float,
        height: Float
    ): Bitmap? {
        try {
            var bitmap: Bitmap = ImageUtils.scaleImage(
                info.path,
                DeviceUtil.getScreenWidth(),
                DeviceUtil.getScreenHeight()
            )
            if (info.angle != 0) {
                val w = bitmap.width
                val h = bitmap.height
                val m = Matrix()
                m.postRotate(info.angle.toFloat())
                val temp = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true)
                if (temp != bitmap) {
                    // The old bitmap is recycled only when rotation made a new one.
                    if (!bitmap.isRecycled) bitmap.recycle()
                    bitmap = temp
                }
            }
            var cropBitmap: Bitmap
            val containerWidth = bitmap.width
            val containerHeight = bitmap.height

            val drawingHeight: Int
            val drawingWidth: Int
            val x: Int
            val y: Int
            val minScale: Float
            val screenRatio = width / height
            // Fits the frame ratio inside the image. Example: a 1080 by 1440 image and a 1080 by
            // 810 frame give a drawing height of 810, y 315 and minScale 1.
            if (containerWidth < containerHeight) {
                val scaledHeight = containerWidth.toFloat() / screenRatio
                y = ((containerHeight - scaledHeight) / 2).roundToInt()
                drawingHeight = scaledHeight.roundToInt()
                minScale = containerWidth.toFloat() / width
                drawingWidth = containerWidth
                x = 0
            } else {
                val scaledWidth = containerHeight.toFloat() * screenRatio
                x = ((containerWidth - scaledWidth) / 2).roundToInt()
                drawingWidth = scaledWidth.roundToInt()
                drawingHeight = containerHeight
                minScale = containerHeight.toFloat() / height
                y = 0
            }

            val values = FloatArray(9) { 0f }

            (info.suppMatrix ?: Matrix()).getValues(values)
            // values holds suppMatrix's nine entries, or the identity's. Translation is undone back into source
            // pixels by dividing by the zoom and multiplying by minScale. Example: MTRANS_X -200,
            // MSCALE_X 2, minScale 3.47 gives left = x + 347.
            val left = (x - values[Matrix.MTRANS_X] * minScale / values[Matrix.MSCALE_X]).roundToInt()
            val top = (y - values[Matrix.MTRANS_Y] * minScale / values[Matrix.MSCALE_Y]).roundToInt()
            // Zoom narrows the region: MSCALE_X 2 halves the crop width.
            val cropWidth = (drawingWidth / values[Matrix.MSCALE_X]).roundToInt()
            val cropHeight = (drawingHeight / values[Matrix.MSCALE_Y]).roundToInt()
            cropBitmap = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight, null, false)


            if (bitmap != cropBitmap && !bitmap.isRecycled) {
                bitmap.recycle()
            }
            if (cropWidth > maxCropSize || cropHeight > maxCropSize) {
                // Scales the longer side down to maxCropSize; a 2160-wide crop of a wide image is
                // scaled by 0.5.
                val scale = if (containerWidth > containerHeight) maxCropSize / cropWidth else maxCropSize / cropHeight
                cropBitmap = ImageUtils.scaleBitmap(cropBitmap, scale)
            }
            return cropBitmap
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Asks for confirmation only when the screen opened with no initial picks and some were made
     * here; otherwise it closes the activity. Always consumes the back press.
     */
    override fun onBackPressed(): Boolean {
        if (initialSelectedMedias.isEmpty() && !selectedMedias.isEmpty()) {
            val dialog = FFSimpleDialog(context)
            dialog.setContent(getString(R.string.publish_local_media_dialog_content))
            dialog.setLeftButton(getString(R.string.publish_local_media_close))
            dialog.setRightButton(getString(R.string.publish_local_media_left))
            dialog.setOnDialogClickListener(ExitDialogListener(dialog, this))
            dialog.show()
        } else {
            finishActivity()
        }
        return true
    }

    private class ExitDialogListener(
        val dialog: FFSimpleDialog,
        val ft: LocalMediaSelectFragment
    ) : FFSimpleDialog.OnDialogClickListener {
        override fun OnLeftClick() {
            dialog.dismiss()
        }

        override fun OnRightClick() {
            ft.finishActivity()
        }
    }

    /**
     * Sorts ascending by selection number; the difference stays small because numbers are bounded
     * by the selection count.
     */
    private class SelectedIndexComparator : Comparator<LocalMediaInfo> {
        override fun compare(o1: LocalMediaInfo, o2: LocalMediaInfo): Int {
            return o1.selectedIndex - o2.selectedIndex
        }
    }

    private fun finishActivity() {
        activity?.finish()
    }

    override fun onDestroyView() {
        // The player is released before super.onDestroyView, while the view can still be found.
        view?.findViewById<PublishPlayerView>(R.id.player)?.onDestroy()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The publish screen returned OK for this screen's request, so the picker closes too.
        if (resultCode == Activity.RESULT_OK && requestCode == LocalMediaSelectFragment.getRequestCode()) {
            finishActivity()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        view?.findViewById<PublishPlayerView>(R.id.player)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<PublishPlayerView>(R.id.player)?.onResume()
    }

    companion object {
        /**
         * Request code used when opening the publish screen and checked in onActivityResult.
         */
        private var publishRequestCode = 0xa3

        public fun getRequestCode(): Int {
            return publishRequestCode
        }

        /**
         * Cap on initial picks plus picks made here.
         */
        private var maxSelectCount = 9
        /**
         * Longest side in pixels allowed for a crop before loadCroppedBitmap scales it down.
         */
        private var maxCropSize = 1080f
    }
}

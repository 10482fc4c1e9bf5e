/*
 * Produces and saves one cropped bitmap per selected media item, then resumes the caller. The
 * first selected item decides the crop mode for every item: its isSquare flag and scale choose
 * between a screen-width square crop, a preview bitmap, or a crop sized to pdv_photo. When no
 * bitmap comes back, layoutBackPhotoView sizes and loads the back view and suspends until the
 * image arrives. Only then does loadBitmapFromView render the surrounding layout.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment

import android.graphics.Bitmap
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.chrisbanes.photoview.PhotoView
import com.iqiyi.mall.rainbow.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Always resumes with true, also when nothing is selected, so the result says nothing about
 * whether any bitmap was saved.
 */
suspend fun LocalMediaSelectFragment.cropImage() = suspendCoroutine<Boolean> {
    val fragment = this
    GlobalScope.launch(Dispatchers.Main) {
        val firstSelectedMedia = fragment.getFirstSelectedMediaOf(fragment)
        // With no first selected media the loop is skipped entirely.
        firstSelectedMedia?.let { first ->
            getSelectedMedias(fragment).forEach { media ->
                val bitmap: Bitmap? =
                    if (first.isSquare) {
                        // Square mode: an item whose scale is exactly 1f is cropped to a square
                        // with both sides equal to the screen width, e.g. 1080 x 1080 on a
                        // 1080-pixel-wide screen. Any other scale uses the preview bitmap.
                        if (media.scale == 1f)
                            fragment.loadCroppedBitmapOf(
                                fragment,
                                media,
                                fragment.getScreenWidthOf(fragment).toFloat(),
                                fragment.getScreenWidthOf(fragment).toFloat()
                            )
                        else
                            fragment.createPreviewBitmapOf(fragment, media)
                    } else {
                        // When the first item is unscaled, each item is handled as in square mode.
                        // Otherwise every item is cropped to pdv_photo's current width and height,
                        // whatever its own scale.
                        if (first.scale == 1f)
                            if (media.scale == 1f)
                                fragment.loadCroppedBitmapOf(
                                    fragment,
                                    media,
                                    fragment.getScreenWidthOf(fragment).toFloat(),
                                    fragment.getScreenWidthOf(fragment).toFloat()
                                )
                            else
                                fragment.createPreviewBitmapOf(fragment, media)
                        else
                            fragment.loadCroppedBitmapOf(
                                fragment,
                                media,
                                requireView().findViewById<PhotoView>(R.id.pdv_photo).width.toFloat(),
                                requireView().findViewById<PhotoView>(R.id.pdv_photo).height.toFloat()
                            )
                    }
                // Without a cropped bitmap, lay out the back photo view and render it instead
                fragment.saveCropBitmapOf(
                    fragment,
                    media,
                    bitmap ?: run {
                        // Square mode sizes the back view by each item's own scale and captures
                        // cl_preview_back. Otherwise the first item's scale is reused, so all
                        // items share its aspect ratio, and cl_photoview_back is captured.
                        if (first.isSquare) {
                            fragment.layoutBackPhotoView(media.scale, media)
                            fragment.loadBitmapFromView(requireView().findViewById<ConstraintLayout>(R.id.cl_preview_back))
                        } else {
                            fragment.layoutBackPhotoView(first.scale, media)
                            fragment.loadBitmapFromView(requireView().findViewById<ConstraintLayout>(R.id.cl_photoview_back))
                        }
                    }
                )
            }
        }
        it.resume(true)
    }
}

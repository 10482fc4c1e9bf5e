/*
 * Resizes pdv_photo_back to a given aspect ratio and loads a media item's local image into it,
 * suspending until the image arrives. The size is written to the layout params first, because the
 * load options are chosen from those params. The continuation goes to PhotoBackLoadTarget, which
 * resumes it once the image is set, so callers can render the view as soon as this returns.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment

import android.net.Uri
import com.bumptech.glide.c_2
import com.bumptech.glide.load.engine.h
import com.bumptech.glide.request.e_2
import com.github.chrisbanes.photoview.PhotoView
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo
import com.iqiyi.mall.rainbow.util2.PathUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

suspend fun LocalMediaSelectFragment.layoutBackPhotoView(
    resultScale: Float,
    targetMedia: LocalMediaInfo
) = suspendCoroutine<Boolean> { continuation ->
    val fragment = this
    GlobalScope.launch(Dispatchers.Main) {
        val layoutParams =
            requireView().findViewById<PhotoView>(R.id.pdv_photo_back).layoutParams
        // resultScale is width over height. Below 1, the height is fixed to the screen width, e.g.
        // 1080 at 0.75 gives 810 x 1080. Otherwise the width is fixed, e.g. 1080 at 2 gives 1080 x
        // 540. toInt truncates any fractions.
        if (resultScale < 1) {
            layoutParams.height = fragment.getScreenWidthOf(fragment)
            layoutParams.width = (layoutParams.height * resultScale).toInt()
        } else {
            layoutParams.width = fragment.getScreenWidthOf(fragment)
            layoutParams.height = (layoutParams.width / resultScale).toInt()
        }
        requireView().findViewById<PhotoView>(R.id.pdv_photo_back).layoutParams = layoutParams
        var requestOptions = e_2().a(true)
            .a(h.a)
        // The empty branch keeps the default options. Only a rotated item (angle not a multiple of
        // 180) that is neither square itself nor in a square view gets the extra call. That call
        // takes radosity for both arguments: the view's height for a horizontal photo, or its
        // width otherwise.
        if (targetMedia.angle % 180 == 0 || targetMedia.isSquare || requireView().findViewById<PhotoView>(
                R.id.pdv_photo_back
            ).layoutParams.width == requireView().findViewById<PhotoView>(R.id.pdv_photo_back).layoutParams.height
        ) {
        } else {
            val radosity = if (targetMedia.isHorizontalPhoto)
                requireView().findViewById<PhotoView>(R.id.pdv_photo_back).layoutParams.height
            else
                requireView().findViewById<PhotoView>(R.id.pdv_photo_back).layoutParams.width
            requestOptions = e_2().a(true)
                .a(h.a)
                .a(radosity, radosity)
        }
        val requestBuilder = c_2.e(fragment.getFragmentContext(fragment))
            .a(
                Uri.parse(
                    targetMedia.path?.let {
                        PathUtils.toLocalUri(
                            it
                        )
                    }
                )
            )
        requestBuilder.a(requestOptions)
        requestBuilder.a(
            PhotoBackLoadTarget(
                continuation,
                targetMedia,
                fragment,
                requireView().findViewById(R.id.pdv_photo_back)
            )
        )
    }
}

/*
 * Image target for pdv_photo_back that resumes the suspended layoutBackPhotoView call once the
 * image resource arrives.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.h.c_2
import com.bumptech.glide.request.i.b_2
import com.github.chrisbanes.photoview.PhotoView
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PhotoBackLoadTarget(
    private val continuation: Continuation<Boolean>,
    private val targetMedia: LocalMediaInfo,
    private val fragment: LocalMediaSelectFragment,
    view: ImageView
) : c_2(view) {

    /**
     * After the superclass handles the resource, any stored suppMatrix is passed to the back
     * PhotoView's b. The continuation is resumed only here, so if this callback never runs,
     * layoutBackPhotoView stays suspended.
     */
    override fun a(resource: Drawable, transition: b_2<in Drawable>?) {
        super.a(resource, transition)
        targetMedia.suppMatrix?.let { matrix ->
            fragment.requireView().findViewById<PhotoView>(R.id.pdv_photo_back).b(matrix)
        }
        continuation.resume(true)
    }
}

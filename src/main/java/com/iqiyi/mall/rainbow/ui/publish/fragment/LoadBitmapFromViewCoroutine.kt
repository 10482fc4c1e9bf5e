/*
 * On the main thread, renders a view's current drawing onto a white ARGB_8888 bitmap of the same
 * size and resumes with that bitmap.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun LocalMediaSelectFragment.loadBitmapFromView(view: View) =
    suspendCoroutine<Bitmap> { continuation ->
        GlobalScope.launch(Dispatchers.Main) {
            // A view not yet laid out has a width or height of 0, which Bitmap.createBitmap
            // rejects with an exception.
            val w = view.width
            val h = view.height
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            // Re-applies the view's bounds at its current size before drawing.
            view.layout(view.left, view.top, view.left + w, view.top + h)
            view.draw(canvas)
            continuation.resume(bitmap)
        }
    }

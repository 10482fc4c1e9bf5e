/*
 * Runnable that applies one background color to a SimpleDraweeView through ViewBackgroundUtils;
 * applyDraweeBackgroundImpl posts it when work runs off the UI thread.
 */
package com.velreren.qyui.style.render

import androidx.annotation.ColorInt
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.qyui.utils.ViewBackgroundUtils

internal class DraweeColorTask(private val view: SimpleDraweeView,
                               @ColorInt private val color: Int?): Runnable{
    override fun run() {
        ViewBackgroundUtils.setBackgroundColor(view, color)
    }

}

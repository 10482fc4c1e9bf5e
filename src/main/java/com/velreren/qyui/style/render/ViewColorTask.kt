/*
 * Runnable that applies one background color to any View through ViewBackgroundUtils;
 * applyViewBackground posts it for off-UI-thread work.
 */
package com.velreren.qyui.style.render

import android.view.View
import androidx.annotation.ColorInt
import com.velreren.qyui.utils.ViewBackgroundUtils

internal class ViewColorTask(private val view: View,
                             @ColorInt private val color: Int?): Runnable{
    override fun run() {
        ViewBackgroundUtils.setBackgroundColor(view, color)
    }

}

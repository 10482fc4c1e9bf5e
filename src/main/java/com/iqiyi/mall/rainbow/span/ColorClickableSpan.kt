/*
 * A clickable text span drawn in one fixed color with no underline; subclasses supply onClick.
 */
package com.iqiyi.mall.rainbow.span

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class ColorClickableSpan(private var color: Int) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}

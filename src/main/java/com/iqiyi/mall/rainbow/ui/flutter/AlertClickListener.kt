/*
 * Answers a Flutter alert call with the index of the tapped button. Left is 0. Right is 0 when
 * there is one button and 1 when there are two.
 */
package com.iqiyi.mall.rainbow.ui.flutter

import com.iqiyi.mall.common.dialog.FFSimpleDialog
import io.flutter.plugin.common.MethodChannel

internal class AlertClickListener(private val result: MethodChannel.Result, private val buttons: List<String>) : FFSimpleDialog.OnDialogClickListener {
    override fun OnLeftClick() {
        result.success(0)

    }

    override fun OnRightClick() {
        if (buttons.size == 1) {
            result.success(0)
        } else if (buttons.size == 2) {
            result.success(1)
        }
    }

}

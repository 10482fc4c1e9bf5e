/*
 * Replies to the waiting Flutter sheet call with the tapped item's index, then closes the sheet.
 */
package com.iqiyi.mall.rainbow.ui.flutter

import com.iqiyi.mall.common.dialog.SheetDialog
import io.flutter.plugin.common.MethodChannel

internal class SheetClickListener(private val result: MethodChannel.Result) : SheetDialog.OnItemClickListener {
    override fun onClick(dialog: SheetDialog?, index: Int) {
        result.success(index)
        dialog!!.dismiss()
    }

}

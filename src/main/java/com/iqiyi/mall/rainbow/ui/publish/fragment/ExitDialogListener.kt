/*
 * Handles the exit dialog: the left button finishes the fragment's activity, and the right one
 * only dismisses the dialog.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment

import com.iqiyi.mall.common.dialog.FFSimpleDialog

class ExitDialogListener(
    private val dialog: FFSimpleDialog,
    private val fragment: LocalMediaSelectFragment
) : FFSimpleDialog.OnDialogClickListener {

    override fun OnLeftClick() {
        fragment.finishActivity(fragment)
    }

    override fun OnRightClick() {
        dialog.dismiss()
    }
}

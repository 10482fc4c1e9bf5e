/*
 * Shows a progress dialog that does not close on an outside touch. setProgress updates the diamond
 * bar and the percent label, and at 100 it passes the dialog to completeAction half a second
 * later.
 */
package com.iqiyi.mall.rainbow.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.ui.custumview.DiamondProgress

/**
 *  @description：视频处理弹窗
 */
class VideoHandleDialog(
        context: Context,
        private val completeAction: (dialog: Dialog) -> Unit
) : Dialog(context, R.style.dialogNormalStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_handle)
        setCanceledOnTouchOutside(false)
    }

    fun setProgress(progress: Int) {
        findViewById<DiamondProgress>(R.id.progress).setCurProgress(progress)
        val tvPercent = findViewById<TextView>(R.id.tv_percent)
        tvPercent.text = "$progress%"
        // Only exactly 100 triggers completion, and each such call posts its own delayed callback,
        // so repeated 100s run completeAction repeatedly.
        if (progress == 100) {
            Handler().postDelayed({
                completeAction(this)
            }, 500)
        }
    }

}

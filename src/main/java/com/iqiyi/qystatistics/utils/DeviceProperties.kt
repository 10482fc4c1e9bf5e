package com.iqiyi.qystatistics.utils

import android.os.Build

object DeviceProperties {
    /** The ROM as the build names it: model and display id. */
    fun romInfo(): String {
        return "${Build.MODEL ?: ""} ${Build.DISPLAY ?: ""}".trim()
    }
}

/*
 * Writes a package's last pause time into the "qy_statistics_time" preference file, under
 * PrefsStore.key built from the package name and "last_pause_time".
 */
package com.iqiyi.qystatistics.utils

import android.content.Context
import com.iqiyi.qystatistics.manager.PrefsStore

/**
 * 常驻 last_pause_time 信息存储单元
 */
object PauseTimeStore {
    fun lastPauseTimeEntry(context: Context, lastPauseTime: Long, packageName: String): Unit {
        return PrefsStore.entry(
            context, "qy_statistics_time",
            PrefsStore.key(packageName, "last_pause_time"), lastPauseTime
        )
    }
}

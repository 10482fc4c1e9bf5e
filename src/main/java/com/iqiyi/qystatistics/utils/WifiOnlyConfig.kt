/*
 * Reads the "only_wifi" flag from the "qy_statistics_configs" preference file and passes the
 * caller's default to PrefsStore.getBoolean.
 */
package com.iqiyi.qystatistics.utils

import android.content.Context
import com.iqiyi.qystatistics.manager.PrefsStore

/**
 * 仅 Wi-Fi 配置项访问
 */
object WifiOnlyConfig {
    fun getOnlyWifi(context: Context, defOnlyWifi: Boolean): Boolean {
        return PrefsStore.getBoolean(
            context, "qy_statistics_configs",
            "only_wifi", defOnlyWifi
        )
    }
}

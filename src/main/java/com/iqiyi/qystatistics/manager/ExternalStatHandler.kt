package com.iqiyi.qystatistics.manager

import android.content.Context

/** Takes events before the built-in sender; returning true means the event was handled. */
interface ExternalStatHandler {
    fun handleEvent(
        context: Context, first: String?, second: String?, third: String?,
        fourth: String?, fifth: String?, sixth: String?
    ): Boolean

    fun handleTimedEvent(
        context: Context, first: String?, second: String?, third: String?,
        fourth: String?, value: Long, fifth: String?, sixth: String?
    ): Boolean
}

/*
 * Sends exceptions to the host's debug log under the QyStatistics tag.
 */
package com.iqiyi.qystatistics.utils

import org.velreren.android.corejar.debug.DebugLog

object Logger {
    fun logException(e: Throwable) {
        DebugLog.e("QyStatistics", e)
    }
}

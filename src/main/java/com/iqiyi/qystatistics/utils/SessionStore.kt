/*
 * Reads and writes a session id and its creation time per package through the PrefsStore overloads
 * that take no file name. The keys are built by PrefsStore.key from the package name plus
 * "session_id" or "session_id_time", and the readers pass "" as the default. The time is kept as a
 * string, so callers format and parse it themselves.
 */
package com.iqiyi.qystatistics.utils

import android.content.Context
import com.iqiyi.qystatistics.manager.PrefsStore

/**
 * 常驻 sid 信息存储单元
 */
object SessionStore {
    fun getSessionId(context: Context, packageName: String): String {
        return PrefsStore.getString(
            context,
            PrefsStore.key(packageName, "session_id"), ""
        )
    }

    fun getSessionIdTime(context: Context, packageName: String): String {
        return PrefsStore.getString(
            context,
            PrefsStore.key(packageName, "session_id_time"), ""
        )
    }

    // sid 存入
    fun sessionIdEntry(context: Context, sid: String, packageName: String): Unit {
        return PrefsStore.entry(
            context,
            PrefsStore.key(packageName, "session_id"), sid
        )
    }

    // sid 生成时间存入
    fun sessionIdTimeEntry(context: Context, sidTime: String, packageName: String): Unit {
        return PrefsStore.entry(
            context,
            PrefsStore.key(packageName, "session_id_time"), sidTime
        )
    }
}

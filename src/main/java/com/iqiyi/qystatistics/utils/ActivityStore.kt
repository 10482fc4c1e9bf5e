/*
 * Stores per-package activity tracking values (activity name, sid, sid time, duration) in the
 * "qy_statistics_act" preference file through PrefsStore. Each key is built by PrefsStore.key from
 * the package name plus a fixed field name, so different packages keep separate values in the same
 * file. Only the activity name is read back here; the other values are only written by this
 * object.
 */
package com.iqiyi.qystatistics.utils

import android.content.Context
import com.iqiyi.qystatistics.manager.PrefsStore

/**
 * 常驻 activity 信息存储单元
 */
object ActivityStore {
    /**
     * Passes "" as the default, so a package with no stored activity name gets an empty string.
     */
    fun getActivityName(context: Context, packageName: String): String {
        return PrefsStore.getString(
            context, "qy_statistics_act",
            PrefsStore.key(packageName, "activity_name"), ""
        )
    }

    // activity name 存入
    fun activityNameEntry(context: Context, activityName: String, packageName: String): Unit {
        // Uses the same file and key as getActivityName, so a name written here is what that
        // reader returns for this package.
        return PrefsStore.entry(
            context, "qy_statistics_act",
            PrefsStore.key(packageName, "activity_name"), activityName
        )
    }

    // sid 存入
    fun sidEntry(context: Context, sid: String, packageName: String): Unit {
        return PrefsStore.entry(
            context, "qy_statistics_act",
            PrefsStore.key(packageName, "sid"), sid
        )
    }

    // sid 生成时间存入
    fun sidTimeEntry(context: Context, sidTime: String, packageName: String): Unit {
        return PrefsStore.entry(
            context, "qy_statistics_act",
            PrefsStore.key(packageName, "sid_time"), sidTime
        )
    }

    // activity duration统计 存入
    fun durationEntry(context: Context, duration: Long, packageName: String): Unit {
        return PrefsStore.entry(
            context, "qy_statistics_act",
            PrefsStore.key(packageName, "duration"), duration
        )
    }
}

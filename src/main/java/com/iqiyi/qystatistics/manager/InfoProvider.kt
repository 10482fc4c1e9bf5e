/*
 * Supplies the ids stamped on each event, plus the host's own values read through its client
 * context. sessionId keeps one id per package in SessionStore and refreshes that id's last-use
 * time on every call. The host getters return null while the host has no app context.
 */
package com.iqiyi.qystatistics.manager

import android.content.Context
import com.iqiyi.qystatistics.utils.DeviceInfo
import com.iqiyi.qystatistics.utils.SessionStore
import org.velreren.context.QyContext
import org.velreren.context.utils.PlatformUtil
import java.util.UUID

/**
 * The host's values (from its client context) and the ids the events carry. A null host value
 * lets DeviceInfo fall back to its own read.
 */
object InfoProvider {
    private const val SESSION_TIMEOUT = 30 * 60 * 1000L

    fun deviceId(context: Context): String {
        return DeviceInfo.getDeviceIdentifier(context)
    }

    fun getDeviceKey(context: Context): String {
        return DeviceInfo.getUdid(context)
    }

    /** One session until 30 minutes pass without an event. */
    @Synchronized
    fun sessionId(context: Context): String {
        // Synchronized, so two threads cannot both see an expired session and store different ids.
        val pkg = context.packageName
        val now = System.currentTimeMillis()
        var sid = SessionStore.getSessionId(context, pkg)
        val time = SessionStore.getSessionIdTime(context, pkg).toLongOrNull() ?: 0L
        // A missing or unreadable stored time counts as 0 and starts a new session. For example, a
        // last event 31 minutes ago is over the 30-minute limit, so a new 32-character hex id is
        // made.
        if (sid.isEmpty() || now - time > SESSION_TIMEOUT) {
            sid = UUID.randomUUID().toString().replace("-", "")
            SessionStore.sessionIdEntry(context, sid, pkg)
        }
        // Written on every call, so the 30 minutes count from the latest event, not from the
        // session's start.
        SessionStore.sessionIdTimeEntry(context, now.toString(), pkg)
        return sid
    }

    fun getDeviceIdentifier(): String? {
        val context = QyContext.getAppContext() ?: return null
        return QyContext.getQiyiId(context)
    }

    fun getAppKey(): String? {
        return QyContext.getAppKey()
    }

    fun getChannel(): String? {
        val context = QyContext.getAppContext() ?: return null
        return PlatformUtil.getChannelId(context)
    }

    fun getPackageName(): String? {
        return QyContext.getAppContext()?.packageName
    }

    fun getAppVersion(): String? {
        return QyContext.getAppContext()?.let { QyContext.getClientVersion(it) }
    }

    fun getPackageFlag(): String? {
        return null
    }
}

/*
 * A process-wide entry point for statistics events. An optional external handler gets each event
 * first; only the events it does not take fall through to EventSender, and only once init has run.
 * init with a non-null context prepares EventSender and sets both enabled and ready, and nothing
 * here resets them. Both send methods drop calls that have a null context, turn null fields into
 * empty strings for EventSender, and call prepare again before each send. The device and session
 * ids come from InfoProvider, or are empty for a null context.
 */
package com.iqiyi.qystatistics

import android.content.Context
import com.iqiyi.qystatistics.manager.EventSender
import com.iqiyi.qystatistics.manager.ExternalStatHandler
import com.iqiyi.qystatistics.manager.InfoProvider
import java.util.concurrent.atomic.AtomicBoolean

object QyStatistics {

    /**
     * Set once by init and read through isReady by both send methods.
     */
    private val ready = AtomicBoolean(false)
    /**
     * Only reported by isEnabled; the send paths check ready, not this flag.
     */
    private var enabled = false
    private var externalHandler: ExternalStatHandler? = null

    /** Turns the built-in sending on; events sent before this are dropped. */
    @JvmStatic
    fun init(context: Context?) {
        if (context == null) {
            return
        }
        EventSender.prepare(context)
        enabled = true
        ready.set(true)
    }

    @JvmStatic
    fun sendEvent(
        context: Context?,
        first: String?,
        second: String?,
        third: String?,
        fourth: String?,
        fifth: String?,
        sixth: String?
    ) {
        if (context == null) {
            return
        }
        // A true result from the handler consumes the event; false falls through to the built-in
        // path. The handler is consulted even before init.
        if (externalHandler != null
            && externalHandler!!.handleEvent(context, first, second, third, fourth, fifth, sixth)
        ) {
            return
        }
        // Before init, any event the handler did not take is silently dropped.
        if (isReady) {
            EventSender.prepare(context)
            EventSender.send(
                context,
                first ?: "",
                second ?: "",
                third ?: "",
                fourth ?: "",
                fifth ?: "",
                sixth ?: ""
            )
        }
    }

    private val isReady: Boolean
        get() = ready.get()

    @JvmStatic
    fun getDeviceId(context: Context?): String {
        if (context == null) {
            return ""
        }
        return InfoProvider.deviceId(context)
    }

    @JvmStatic
    fun sendTimedEvent(
        context: Context?,
        first: String?,
        second: String?,
        third: String?,
        fourth: String?,
        value: Long,
        fifth: String?,
        sixth: String?
    ) {
        if (context == null) {
            return
        }
        // Same rule as sendEvent: the timed value goes to the handler unchanged, and a true result
        // ends the call.
        if (externalHandler != null && externalHandler!!.handleTimedEvent(
                context,
                first,
                second,
                third,
                fourth,
                value,
                fifth,
                sixth
            )
        ) {
            return
        }
        if (isReady) {
            EventSender.prepare(context)
            EventSender.send(
                context,
                first ?: "",
                second ?: "",
                third ?: "",
                fourth ?: "",
                value,
                fifth ?: "",
                sixth ?: ""
            )
        }
    }

    @JvmStatic
    fun getSessionId(context: Context?): String {
        if (context == null) {
            return ""
        }
        return InfoProvider.sessionId(context)
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return enabled
    }

}

/*
 * Turns each call into a JSON event stamped with the session id, the device id and the time. It
 * stores the event as a row holding the collector base address, the path, a URL-encoded query of
 * device parameters and the event text. Then, on one background thread, it inserts the row and
 * tries to send the whole queue. flush groups rows by url, pages them 20 at a time, and posts each
 * page as one form field: success deletes that id range, failure counts a try for the url and ends
 * that url's pass. prepare must run first, because it sets up the SQLite file whose onCreate makes
 * the queue table.
 */
package com.iqiyi.qystatistics.manager

import android.content.Context
import com.iqiyi.qystatistics.bean.StatRecord
import com.iqiyi.qystatistics.database.EventTable
import com.iqiyi.qystatistics.sqlite.DatabaseHelper
import com.iqiyi.qystatistics.utils.DeviceInfo
import com.iqiyi.qystatistics.utils.Logger
import com.iqiyi.qystatistics.utils.NetworkTypeProvider
import com.iqiyi.qystatistics.utils.WifiOnlyConfig
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * Queues each event in SQLite, then delivers the queue in batches to the statistics collector.
 * A delivered batch is deleted; a failed one stays and counts a try, and rows tried more than
 * three times are dropped.
 */
object EventSender {
    private const val PATH = "/qy_statistics/events"
    private const val BATCH = 20
    /**
     * One thread runs each insert and flush in call order, so two flushes never run over the same
     * rows at the same time.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Prefers the application context because the helper outlives any screen, and falls back to
     * the given context when that is null. Later calls keep the first helper.
     */
    fun prepare(context: Context) {
        DatabaseHelper.init(context.applicationContext ?: context)
    }

    fun send(
        context: Context, first: String, second: String, third: String,
        fourth: String, fifth: String, sixth: String
    ) {
        val event = JSONObject()
        event.put("e1", first).put("e2", second).put("e3", third).put("e4", fourth)
            .put("e5", fifth).put("e6", sixth)
        enqueue(context, event)
    }

    /**
     * Same as the six-string send, plus a numeric value field.
     */
    fun send(
        context: Context, first: String, second: String, third: String,
        fourth: String, value: Long, fifth: String, sixth: String
    ) {
        val event = JSONObject()
        event.put("e1", first).put("e2", second).put("e3", third).put("e4", fourth)
            .put("value", value).put("e5", fifth).put("e6", sixth)
        enqueue(context, event)
    }

    /**
     * Stamps the event on the caller's thread, so the time and the session reflect the call, not
     * when the executor reaches it. Each call also refreshes the session's last-use time.
     */
    private fun enqueue(context: Context, event: JSONObject) {
        event.put("sid", InfoProvider.sessionId(context))
        event.put("did", InfoProvider.deviceId(context))
        event.put("time", System.currentTimeMillis())
        val record = StatRecord(0, remote(), PATH, commonParams(context), event.toString())
        // Every enqueue triggers a full flush, so each new event also retries everything still
        // queued.
        executor.execute {
            EventTable.insertAll(listOf(record))
            flush(context)
        }
    }

    /**
     * Read from a system property on each call, with a fixed local default when it is unset. The
     * value is stored in each row, so a queued row keeps the address it was made with.
     */
    private fun remote(): String {
        return System.getProperty("rbw.server.url", "http://127.0.0.1:18080")
    }

    /**
     * linkedMapOf keeps this insertion order in the query. Values are URL-encoded and keys are
     * not; for example, model "A B" becomes model=A+B.
     */
    private fun commonParams(context: Context): String {
        val pkg = DeviceInfo.getPackageName(context)
        val params = linkedMapOf(
            "platform" to DeviceInfo.getPlatform(),
            "model" to DeviceInfo.getDeviceModel(),
            "os" to DeviceInfo.getOsVersion(),
            "brand" to DeviceInfo.getBrand(),
            "lang" to DeviceInfo.getLanguage(),
            "res" to DeviceInfo.getScreenResolution(context),
            "net" to DeviceInfo.getNetworkType(context).toString(),
            "key" to DeviceInfo.getAppKey(context),
            "ch" to DeviceInfo.getChannel(context),
            "pkg" to pkg,
            "pkg_flag" to DeviceInfo.getPackageFlag(pkg),
            "v" to DeviceInfo.getAppVersion(context)
        )
        return params.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
    }

    private fun flush(context: Context) {
        // When the Wi-Fi-only setting is on and the network code is not 1 (Wi-Fi), nothing is sent
        // and the rows wait for a later flush.
        if (WifiOnlyConfig.getOnlyWifi(context, false) && NetworkTypeProvider.getNetworkType(context) != 1) {
            return
        }
        // Rows are paged per distinct url because post sends a whole batch to the address of its
        // first record.
        for (url in EventTable.getDistinctUrls()) {
            // After a delivered page, idFrom moves to one past its last id. For example, once ids
            // 1 to 20 go out, the next page is asked for from 21.
            var idFrom = 0
            while (true) {
                val records = EventTable.queryRecords(idFrom, BATCH, url)
                if (records.isEmpty()) {
                    break
                }
                if (post(records)) {
                    EventTable.deleteRecords(records.first().id, records.last().id, url)
                    idFrom = records.last().id + 1
                } else {
                    EventTable.incrementTimes(url)
                    EventTable.deleteOverTimes()
                    break
                }
            }
        }
        // The sequence is reset only when no rows remain at all.
        if (EventTable.isEmpty()) {
            EventTable.resetSequence()
        }
    }

    /**
     * The batch goes out as one form field, msg, holding a JSON array of the rows' events. Only
     * HTTP 200 counts as delivered; any other status, or any exception, counts as a failure.
     */
    private fun post(records: List<StatRecord>): Boolean {
        val first = records.first()
        val events = JSONArray()
        for (record in records) {
            events.put(JSONObject(record.info))
        }
        var connection: HttpURLConnection? = null
        return try {
            // Base address, path and query all come from the first record of the batch.
            connection = URL(first.remote + first.url + "?" + first.urlAppend).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use {
                it.write(("msg=" + URLEncoder.encode(events.toString(), "UTF-8")).toByteArray(Charsets.UTF_8))
            }
            connection.responseCode == 200
        } catch (e: Exception) {
            Logger.logException(e)
            false
        } finally {
            // Runs on success and on failure alike.
            connection?.disconnect()
        }
    }
}

/*
 * Stores StatRecord rows in one table per subclass, which supplies tableName. Every SQL string is
 * built lazily from tableName on first use, so tableName must already return its value by the time
 * the first method is called. Records are written with info encoded by TextCodec and decoded again
 * when read. All public methods are @Synchronized on the instance, so calls on one table run one
 * at a time, and each passes string arguments to DatabaseHelper's execute or query. Rows carry a
 * times counter that incrementTimes raises per url and deleteOverTimes purges once it is above 3.
 */
package com.iqiyi.qystatistics.database

import android.database.Cursor
import com.iqiyi.qystatistics.sqlite.DatabaseHelper
import com.iqiyi.qystatistics.util.TextCodec
import com.iqiyi.qystatistics.bean.StatRecord

abstract class StatisticsTable {

    abstract val tableName: String

    private val insertSql: String by lazy(LazyThreadSafetyMode.NONE) {
        StringBuilder()
                .append("insert into ")
                .append(tableName)
                .append(" (remote, url, urlAppend, info) values (?, ?, ?, ?)")
                .toString()
    }

    /**
     * Returns one url's rows in ascending id order from idFrom, capped by the limit; with idFrom
     * 10 and limit 50, at most 50 rows with id >= 10 come back.
     */
    private val selectSql: String by lazy(LazyThreadSafetyMode.NONE) {
        StringBuilder()
                .append("select * from ")
                .append(tableName)
                .append(" where id>=? and url=?")
                .append(" order by id asc limit ?")
                .toString()
    }

    private val countSql: String by lazy(LazyThreadSafetyMode.NONE) {
        StringBuilder()
                .append("select count(*) from ")
                .append(tableName)
                .toString()
    }

    private val distinctUrlSql: String by lazy(LazyThreadSafetyMode.NONE) {
        StringBuilder()
                .append("select distinct url from ")
                .append(tableName)
                .toString()
    }

    /**
     * Both ends are inclusive and only the given url is touched; the range 10 to 59 removes up to
     * 50 ids.
     */
    private val deleteSql: String by lazy(LazyThreadSafetyMode.NONE) {
        StringBuilder()
                .append("delete from ")
                .append(tableName)
                .append(" where id>=? and id<=? and url=?")
                .toString()
    }

    /**
     * A row starting at times 0 survives three increments and is removed once the fourth brings it
     * to 4.
     */
    private val deleteOverTimesSql: String by lazy(LazyThreadSafetyMode.NONE) {
        StringBuilder()
                .append("delete from ")
                .append(tableName)
                .append(" where times>3")
                .toString()
    }

    /**
     * Raises times on every row of that url at once, not on one record.
     */
    private val incrementTimesSql: String by lazy(LazyThreadSafetyMode.NONE) {
        StringBuilder()
                .append("update ")
                .append(tableName)
                .append(" set times = times + 1")
                .append(" where url=?")
                .toString()
    }

    /**
     * Resets the AUTOINCREMENT counter in sqlite_sequence. SQLite still picks the next id above
     * the largest id left in the table, so the count restarts at 1 only when the table is empty.
     */
    private val resetSequenceSql: String by lazy(LazyThreadSafetyMode.NONE) {
        StringBuilder()
                .append("UPDATE sqlite_sequence SET seq = 0 WHERE name='")
                .append(tableName)
                .append("'")
                .toString()
    }

    private val recordRowMapper = object : DatabaseHelper.RowMapper<StatRecord> {
        override fun map(cursor: Cursor): StatRecord {
            // Columns are looked up by name, so the column order of select * does not matter.
            val idIndex = cursor.getColumnIndex("id")
            val remoteIndex = cursor.getColumnIndex("remote")
            val urlIndex = cursor.getColumnIndex("url")
            val urlAppendIndex = cursor.getColumnIndex("urlAppend")
            val infoIndex = cursor.getColumnIndex("info")

            val id = cursor.getInt(idIndex)
            val remote = cursor.getString(remoteIndex)
            val url = cursor.getString(urlIndex)
            val urlAppend = cursor.getString(urlAppendIndex)
            val info = cursor.getString(infoIndex)

            // Only info is decoded; remote, url and urlAppend are returned as stored.
            return StatRecord(id, remote, url, urlAppend, TextCodec.decode(info))
        }
    }

    private val intRowMapper = object : DatabaseHelper.RowMapper<Int> {
        override fun map(cursor: Cursor): Int {
            return cursor.getInt(0)
        }
    }

    private val stringRowMapper = object : DatabaseHelper.RowMapper<String> {
        override fun map(cursor: Cursor): String {
            return cursor.getString(0)
        }
    }

    @Synchronized
    fun insertAll(records: List<StatRecord>?): Boolean {
        if (records == null) {
            return false
        }
        // ANDs the results of all inserts: one failure makes the result false, but later records
        // are still inserted and earlier rows stay, since nothing here wraps them in a
        // transaction.
        var result = true
        for (record in records) {
            val info = TextCodec.encode(record.info)
            result = result and DatabaseHelper.execute(
                    insertSql,
                    arrayOf(record.remote, record.url, record.urlAppend, info)
            )
        }
        return result
    }

    @Synchronized
    fun isEmpty(): Boolean {
        val results = DatabaseHelper.query(countSql, arrayOf(), intRowMapper)
        // An empty result from the count query is treated as an empty table.
        if (results.isEmpty()) {
            return true
        }
        return results[0] == 0
    }

    @Synchronized
    fun getDistinctUrls(): List<String> {
        return DatabaseHelper.query(distinctUrlSql, arrayOf(), stringRowMapper)
    }

    @Synchronized
    fun queryRecords(idFrom: Int, count: Int, url: String): List<StatRecord> {
        // A zero or negative count returns at once without touching the database.
        if (count <= 0) {
            return emptyList()
        }
        return DatabaseHelper.query(selectSql, arrayOf(idFrom.toString(), url, count.toString()), recordRowMapper)
    }

    @Synchronized
    fun deleteRecords(idFrom: Int, idTo: Int, url: String): Boolean {
        return DatabaseHelper.execute(
            deleteSql,
            arrayOf(idFrom.toString(), idTo.toString(), url)
        )
    }

    @Synchronized
    fun deleteOverTimes(): Boolean {
        return DatabaseHelper.execute(deleteOverTimesSql)
    }

    @Synchronized
    fun incrementTimes(url: String): Boolean {
        return DatabaseHelper.execute(incrementTimesSql, arrayOf(url))
    }

    @Synchronized
    fun resetSequence(): Boolean {
        return DatabaseHelper.execute(resetSequenceSql)
    }
}

/*
 * Holds one lazily made SQLiteOpenHelper for qy_statistics.db at version 1. Its onCreate makes the
 * event table with an autoincrement id and a times counter starting at 0. init must run first;
 * until then execute returns false and query returns an empty list. Both catch and log SQL errors,
 * so callers see a failure only as false or as fewer rows.
 */
package com.iqiyi.qystatistics.sqlite

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.iqiyi.qystatistics.database.EventTable
import com.iqiyi.qystatistics.utils.Logger

/** The module's SQLite file; statements take their values as bound arguments. */
object DatabaseHelper {
    interface RowMapper<T> {
        fun map(cursor: Cursor): T
    }

    private var helper: SQLiteOpenHelper? = null

    @Synchronized
    fun init(context: Context) {
        // Later calls keep the first helper and the context it was made with.
        if (helper != null) {
            return
        }
        helper = object : SQLiteOpenHelper(context, "qy_statistics.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL(
                    "create table if not exists " + EventTable.tableName +
                        " (id integer primary key autoincrement, remote text, url text, urlAppend text," +
                        " info text, times integer default 0)"
                )
            }

            // At version 1 this is never called, so there is nothing to migrate.
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            }
        }
    }

    fun execute(sql: String, args: Array<String> = arrayOf()): Boolean {
        val db = helper?.writableDatabase ?: return false
        return try {
            db.execSQL(sql, args)
            true
        } catch (e: Exception) {
            Logger.logException(e)
            false
        }
    }

    fun <T> query(sql: String, args: Array<String>, mapper: RowMapper<T>): List<T> {
        val db = helper?.readableDatabase ?: return emptyList()
        val results = ArrayList<T>()
        // If an error comes partway through, the rows mapped before it are still returned.
        try {
            db.rawQuery(sql, args).use { cursor ->
                while (cursor.moveToNext()) {
                    results.add(mapper.map(cursor))
                }
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
        return results
    }
}

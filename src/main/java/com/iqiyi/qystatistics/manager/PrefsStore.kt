/*
 * Reads and writes private SharedPreferences, by default in the qy_statistics file. key joins
 * package and name with an underscore: package a.b and name sid give a.b_sid. entry picks the
 * typed setter from the value's runtime type and stores anything else as its toString text. It
 * commits with apply, so the value is readable at once and reaches disk later.
 */
package com.iqiyi.qystatistics.manager

import android.content.Context

/** The statistics module's preference files; keys are scoped by package name. */
object PrefsStore {
    private const val DEFAULT_FILE = "qy_statistics"

    fun key(packageName: String, name: String): String {
        return "${packageName}_$name"
    }

    fun getString(context: Context, file: String, key: String, def: String): String {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def) ?: def
    }

    fun getString(context: Context, key: String, def: String): String {
        return getString(context, DEFAULT_FILE, key, def)
    }

    fun getBoolean(context: Context, file: String, key: String, def: Boolean): Boolean {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, def)
    }

    fun entry(context: Context, file: String, key: String, value: Any) {
        val editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
        // A value stored as a Long, Int or Boolean must be read back with the matching typed
        // getter; reading it with getString throws a ClassCastException.
        when (value) {
            is Long -> editor.putLong(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun entry(context: Context, key: String, value: Any) {
        entry(context, DEFAULT_FILE, key, value)
    }
}

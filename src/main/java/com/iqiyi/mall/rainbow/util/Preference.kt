/*
 * Property delegate that stores one value in a private SharedPreferences file. Each read or write
 * of the delegated property resolves a key, then picks the matching SharedPreferences getter or
 * putter from the value's runtime type. Long, String, Int, Boolean and Float are supported, and
 * any other type throws IllegalArgumentException. The file is opened lazily on first use, and
 * writes go through apply(), so they are saved asynchronously.
 */
package com.iqiyi.mall.rainbow.util

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale
import kotlin.reflect.KProperty

class Preference<T>(private val context: Context,
                    private val name: String,
                    private val defaultValue: T,
                    private val prefsName: String) {
    @Suppress("UNCHECKED_CAST")
    private val prefs by lazy { context.getSharedPreferences(prefsName, Context.MODE_PRIVATE) }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = readValue(keyName(property))

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = writeValue(keyName(property), value)

    /**
     * Lowercasing uses Locale.ROOT, so a property like "isIn" maps to the same key under every
     * device locale.
     */
    private fun keyName(property: KProperty<*>): String = if (name.isEmpty()) property.name.lowercase(Locale.ROOT) else name

    /**
     * The branch is chosen by the type of defaultValue. A String default is itself ignored, so a
     * missing key reads as the empty string.
     */
    @Suppress("UNCHECKED_CAST")
    private fun readValue(key: String): T =
            when (defaultValue) {
                is Long -> getPreferences().getLong(key, defaultValue)
                is String -> getPreferences().getString(key, "")
                is Int -> getPreferences().getInt(key, defaultValue)
                is Boolean -> getPreferences().getBoolean(key, defaultValue)
                is Float -> getPreferences().getFloat(key, defaultValue)
                else -> throw IllegalArgumentException("This type can't be fetched from Preferences")
            } as T

    private fun writeValue(key: String, o: T) {
        // The branch follows the runtime type of the value being written, so a null value matches
        // no case and throws.
        when (o) {
            is Long -> getPreferences().edit().putLong(key, o)
            is String -> getPreferences().edit().putString(key, o)
            is Int -> getPreferences().edit().putInt(key, o)
            is Boolean -> getPreferences().edit().putBoolean(key, o)
            is Float -> getPreferences().edit().putFloat(key, o)
            else -> throw IllegalArgumentException("This type can't be saved into Preferences")
        }.apply()
    }
    @Suppress("UNCHECKED_CAST")
    private fun getPreferences(): SharedPreferences {
        return prefs
    }


}

/*
 * Lazily opens the private SharedPreferences file named prefsName the first time prefs is
 * accessed. The context and the default value are kept alongside it.
 */
package com.iqiyi.mall.rainbow.util

import android.content.Context

class NullablePreference<T>(private val context: Context,
                            name: String,
                            private val defaultValue: T,
                            private val prefsName: String) {
    @Suppress("UNCHECKED_CAST")
    private val prefs by lazy { context.getSharedPreferences(prefsName, Context.MODE_PRIVATE) }

}

@file:JvmName("PrefSettingsKt")

package com.iqiyi.mall.rainbow.beans.local

/**
 * Store name used by every PrefSettings delegate.
 */
const val PREFS_NAME = "rbw-pref"

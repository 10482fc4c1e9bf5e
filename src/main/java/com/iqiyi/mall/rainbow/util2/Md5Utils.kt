/*
 * Hashes byte arrays with MD5 and renders bytes as lowercase hex, two characters per byte.
 */
package com.iqiyi.mall.rainbow.util2

import java.security.MessageDigest

private val hexDigits = "0123456789abcdef".toCharArray()

fun ByteArray.md5(): ByteArray = MessageDigest.getInstance("MD5").digest(this)

fun ByteArray.toHex(): String = StringBuffer().also {
    for (byte in this) {
        // High nibble first, so 0xA5 gives 'a' then '5'; masking removes the sign extension of
        // negative bytes.
        it.append(hexDigits[(byte.toInt() and 0xf0) ushr 4])
        it.append(hexDigits[byte.toInt() and 0x0f])
    }
}.toString()

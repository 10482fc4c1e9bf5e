/*
 * Provides string and byte helpers: lowercase hex encoding and decoding, UTF-8 conversion, URL
 * encoding, and taking the last dot-separated segment of a name. The UTF-8 helpers log an
 * UnsupportedEncodingException and retry with Charsets.UTF_8, and urlEncode returns its input
 * unchanged on any exception.
 */
package com.iqiyi.qystatistics.utils

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset

object StringCodec {
    fun toHexString(bs: ByteArray?): String {
        if (bs == null) return ""
        val sb = StringBuilder(bs.size * 2)
        for (b in bs) {
            // Each byte yields two lowercase digits, high nibble first, and the mask keeps sign
            // bits out of the index. For example, byte -1 gives "ff" and byte 10 gives "0a".
            sb.append(HEX_DIGITS[b.toInt() shr 4 and 0x0F])
            sb.append(HEX_DIGITS[b.toInt() and 0x0F])
        }
        return sb.toString()
    }

    fun bytesToUtf8(encode: ByteArray): String {
        return try {
            encode.toString(Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            Logger.logException(e)
            encode.toString(Charsets.UTF_8)
        }
    }

    fun urlEncode(string: String): String {
        if (string.isEmpty()) return string
        try {
            // Round-trips the string through UTF-8 bytes before encoding, so "a b&c" becomes
            // "a+b%26c".
            return URLEncoder.encode(bytesToUtf8(utf8Bytes(string)), "UTF-8")
        } catch (e: Exception) {
            Logger.logException(e)
            return string
        }
    }

    fun lastNonEmptySegment(activityName: String): String {
        if (activityName.isEmpty()) return activityName
        // "com.app.MainActivity" gives "MainActivity". With a trailing dot, "a.b." drops the empty
        // tail and gives "b". A name made only of dots leaves no segments, so the input itself is
        // returned.
        val segments = activityName.split(DOT_PATTERN).dropLastWhile { it.isEmpty() }
        return segments.lastOrNull() ?: activityName
    }

    fun utf8Bytes(str: String): ByteArray {
        return try {
            str.toByteArray(Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            Logger.logException(e)
            str.toByteArray(Charsets.UTF_8)
        }
    }

    /**
     * Null gives an empty array, and odd-length input is returned as its UTF-8 bytes without
     * decoding. For example, "0aff" decodes to bytes 10 and -1.
     */
    fun String?.hexToBytes(): ByteArray {
        if (this == null) return ByteArray(0)
        val len = this.length
        if ((len % 2) != 0) return this.toByteArray(Charsets.UTF_8)

        val bs = ByteArray(len / 2)

        var b0: Byte
        var b1: Byte
        val hexByte = this.toByteArray(Charsets.UTF_8)
        var i = 0
        while (i < len) {
            b0 = hexCharValue(hexByte[i])
            b1 = hexCharValue(hexByte[i + 1])
            bs[i shr 1] = ((b0.toInt() shl 4) + b1).toByte()
            i += 2
        }
        return bs
    }

    /**
     * Maps '0'-'9' to 0-9 and 'a'-'f' to 10-15; uppercase letters and any other byte map to 0.
     */
    private fun hexCharValue(b: Byte): Byte {
        var v: Byte = 0
        if (('a'.toInt() > b) || ('f'.toInt() < b)) {
            if (('0'.toInt() > b) || ('9'.toInt() < b)) return v
            v = (b - '0'.toInt()).toByte()
        } else {
            v = (b - 'a'.toInt() + 10).toByte()
        }
        return v
    }

    private val DOT_PATTERN = "\\.".toRegex()

    private val HEX_DIGITS = charArrayOf(
        '0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', 'a', 'b',
        'c', 'd', 'e', 'f'
    )
}

package com.iqiyi.qystatistics.util

import com.iqiyi.qystatistics.utils.StringCodec
import com.iqiyi.qystatistics.utils.StringCodec.hexToBytes

/** Stored event text is kept as hex of its UTF-8 bytes. */
object TextCodec {
    fun encode(text: String): String {
        return StringCodec.toHexString(StringCodec.utf8Bytes(text))
    }

    fun decode(text: String?): String {
        return StringCodec.bytesToUtf8(text.hexToBytes())
    }
}

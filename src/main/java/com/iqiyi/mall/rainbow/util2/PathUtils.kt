package com.iqiyi.mall.rainbow.util2

/**
 * 返回 字符串带上 file:// 的 Uri格式
 */
fun String.toLocalUri(): String = "file://$this"

/**
 * 字符串的 Md5 返回 16进制字符串
 */
fun String.md5Hex():String = md5Bytes().toHex()

/**
 * 字符串的 Md5 数组
 */
fun String.md5Bytes():ByteArray = toByteArray().md5()

/** The path helpers above under the name PathUtils, as callers write them (PathUtils.md5Hex(path)). */
object PathUtils {
    fun md5Hex(path: String): String = path.md5Hex()
}

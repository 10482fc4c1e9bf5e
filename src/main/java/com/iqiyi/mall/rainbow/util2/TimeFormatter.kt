/*
 * Turns millisecond timestamps into relative labels and durations into clock text. formatTimeAgo
 * picks one of four labels from the elapsed time and from isToday and isThisYear. Those two
 * compare formatted day or year strings in the default time zone against the system clock at call
 * time, not against now. formatDuration uses only integer division. The object forwards both
 * formatters under a qualified name.
 */
package com.iqiyi.mall.rainbow.util2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * HH:mm
 */
private val hourFormat = SimpleDateFormat("HH:mm", Locale.CHINA)

/**
 * M-dd
 */
private val dateFormat = SimpleDateFormat("M-dd", Locale.CHINA)

/**
 * yyyy-MM-dd
 */
private val fullDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

/**
 * 时间格式化
 *
 * 规则 :
 * - 1分钟内:刚刚
 * - 超过1分钟且为今天: HH:mm
 * - 当年: M-dd
 * - 以前: yyyy-MM-dd
 */
fun formatTimeAgo(time: Long, now: Long): String = when {
    (now - time < TimeUnit.MINUTES.toMillis(1)) -> "刚刚"
    // A negative difference, where time is after now, already matched the first branch, so only
    // past times reach here.
    now - time > TimeUnit.MINUTES.toMillis(1) && isToday(time) -> hourFormat.format(time)
    !isToday(time) && isThisYear(time) -> dateFormat.format(time)
    else -> fullDateFormat.format(time)
}

/**
 * Matches on the calendar day string, so two instants a few seconds apart across midnight count as
 * different days.
 */
fun isToday(time: Long): Boolean {
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    val day1 = sdf.format(Date(time))
    val day2 = sdf.format(Date())
    return day1 == day2
}

fun isThisYear(time: Long): Boolean {
    val sdf = SimpleDateFormat("yyyy")
    val day1 = sdf.format(Date(time))
    val day2 = sdf.format(Date())
    return day1 == day2
}

/**
 * 时长格式化 (毫秒), 不足1小时不显示小时
 */
fun formatDuration(ms: Long): String {
    // Example: 3,725,000 ms gives hour 1, minute 2 and second 5, so "1:02:05". 65,000 ms gives
    // "01:05". Leftover milliseconds are dropped.
    val hour = ms / 1000 / 3600
    val minute = ms / 1000 % 3600 / 60
    val second = ms / 1000 % 60
    val minuteStr = if (minute < 10) "0$minute" else "$minute"
    val secondStr = if (second < 10) "0$second" else "$second"
    val hourStr = if (hour > 0) "$hour:" else ""
    return "$hourStr$minuteStr:$secondStr"
}

/**
 * The formatters above under the name TimeFormatter, as callers write them
 * (TimeFormatter.formatTimeAgo(time, now)).
 */
object TimeFormatter {
    /**
     * Qualified names reach the top-level functions; unqualified calls would resolve to these
     * members and recurse.
     */
    fun formatTimeAgo(time: Long, now: Long): String = com.iqiyi.mall.rainbow.util2.formatTimeAgo(time, now)
    fun formatDuration(ms: Long): String = com.iqiyi.mall.rainbow.util2.formatDuration(ms)
}

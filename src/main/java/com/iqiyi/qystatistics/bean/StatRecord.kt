package com.iqiyi.qystatistics.bean

/** One stored event: where it goes (remote + url, with urlAppend as its query) and its text (info). */
data class StatRecord(
    val id: Int,
    val remote: String,
    val url: String,
    val urlAppend: String,
    val info: String
)

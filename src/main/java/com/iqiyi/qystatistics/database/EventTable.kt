package com.iqiyi.qystatistics.database

/** The queue of events waiting to be delivered. */
object EventTable : StatisticsTable() {
    override val tableName: String = "qy_statistics_event"
}

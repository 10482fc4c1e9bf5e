package com.iqiyi.video.download.recom.db.dao;

/** Store of download task records, handed to a task when it is made (the M3U8 task keeps none). */
public class TaskDao {
}

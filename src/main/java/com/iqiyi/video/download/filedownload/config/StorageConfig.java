package com.iqiyi.video.download.filedownload.config;

/**
 * Storage rules of the file downloader: a task starts only while its directory has at least
 * minFreeSpace bytes free (15 MB, raised when the storage reports itself full).
 */
public class StorageConfig {
    public static volatile long minFreeSpace = 15728640L;
}

/*
 * Runs submitted Runnables on one lazily created single-thread executor, so tasks run one at a
 * time, in submission order, off the caller's thread.
 */
package com.iqiyi.video.download.filedownload.cube;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static Executor executor = null;
    public static void execute2(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    /**
     * Synchronized so that concurrent first calls create only one executor; nothing here shuts it
     * down.
     */
    private static synchronized Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        return executor;
    }
}

package com.iqiyi.psdk.base.thread.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the passport SDK's background tasks one after another on its own thread. */
public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}

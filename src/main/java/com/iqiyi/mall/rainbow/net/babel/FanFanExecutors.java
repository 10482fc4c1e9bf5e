package com.iqiyi.mall.rainbow.net.babel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FanFanExecutors {

    /**
     * Returns a shared thread pool with a fixed size of 10 threads.
     */
    public static ExecutorService newCachedThreadPool() {
        // Every call returns the same instance, so callers must never shut it down. Tasks beyond
        // ten wait in the queue.
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final ExecutorService INSTANCE = Executors.newFixedThreadPool(10);
    }
}

/*
 * Routes every main-thread post through a single main-looper Handler, so removeTask and
 * removeAllTasks reach them all. executeAsync creates its single worker thread on first use, and
 * quit shuts it down; a later executeAsync call creates a new worker.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The system core is driven from the main thread, so the player's own tasks run there too; async
 * tasks go to one worker thread.
 */
public class PlayerTaskScheduler implements TaskScheduler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService worker;

    @Override
    public void post(Runnable task) {
        handler.post(task);
    }

    @Override
    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    @Override
    public void removeTask(Runnable task) {
        handler.removeCallbacks(task);
    }

    @Override
    public synchronized void executeAsync(Runnable task) {
        // Both this method and quit are synchronized on the instance, so a worker cannot be
        // created while another thread is shutting it down.
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        worker.execute(task);
    }

    @Override
    public void postMainDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    @Override
    public void removeAllTasks() {
        // A null token removes every callback and message posted to this Handler only; other
        // Handlers on the main looper keep theirs.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public synchronized void quit() {
        removeAllTasks();
        if (worker != null) {
            // shutdown lets already queued tasks finish but refuses new ones, so the field is
            // cleared to let executeAsync start a fresh worker.
            worker.shutdown();
            worker = null;
        }
    }
}

package com.iqiyi.video.qyplayersdk.player;

/**
 * Runs the player's work: posted tasks on the player's own thread, async ones on a worker, and
 * delayed ones on the main thread.
 */
public interface TaskScheduler {

    void post(Runnable task);

    void postDelayed(Runnable task, long delayMillis);

    void removeTask(Runnable task);

    void executeAsync(Runnable task);

    void postMainDelayed(Runnable task, long delayMillis);

    void removeAllTasks();

    void quit();
}

/*
 * Runs tasks on the main thread through one Handler bound to the main looper when the class loads;
 * execute runs a task at once if already on the main thread, while delayed tasks are always
 * queued.
 */
package org.teldetix.video.playernetwork;

import android.os.Handler;
import android.os.Looper;

/** Runs the player's UI work on the main thread. */
public final class UIThread {
    private static final UIThread INSTANCE = new UIThread();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UIThread() {
    }

    public static UIThread getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        // On the main thread the task finishes before execute returns; from other threads it runs
        // only once the main looper reaches it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public void executeDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}

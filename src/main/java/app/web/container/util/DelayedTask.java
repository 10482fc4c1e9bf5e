/*
 * Wraps the callback in its own Runnable and posts it to one static main-looper Handler. cancel
 * removes exactly that Runnable, so a callback not yet run will not fire.
 */
package app.web.container.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A callback run once on the main thread after a delay, unless cancelled first.
 */
public class DelayedTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void invoke();
    }

    private final Runnable runnable;

    private DelayedTask(final Callback callback) {
        runnable = new Runnable() {
            @Override
            public void run() {
                callback.invoke();
            }
        };
    }

    public static DelayedTask schedule(long delayMillis, Callback callback) {
        DelayedTask task = new DelayedTask(callback);
        MAIN.postDelayed(task.runnable, delayMillis);
        return task;
    }

    /**
     * Has no effect once the callback has run, and leaves other scheduled tasks posted.
     */
    public void cancel() {
        MAIN.removeCallbacks(runnable);
    }
}

/*
 * Runs background work on two daemon executors shared by the whole process. A scheduled pool of
 * four threads sits behind every post, run and job method except postSerial. A single thread runs
 * postSerial tasks one at a time in submission order. Tasks on the pool may run in parallel and in
 * any order.
 */
package org.velreren.basecore.jobquequ;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Background work of the SDKs: a shared pool, a serial lane and delayed posts. */
public class JobManagerUtils {
    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(4, r -> {
        Thread t = new Thread(r, "JobManager");
        // Daemon threads do not keep the JVM from exiting while jobs wait.
        t.setDaemon(true);
        return t;
    });
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "JobManager-serial");
        t.setDaemon(true);
        return t;
    });

    public static void postRunnable(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void postRunnable(Runnable runnable, String tag) {
        POOL.execute(runnable);
    }

    public static void postRunnable(Runnable runnable, int priority, long delayMillis, String groupId, String tag) {
        postDelayed(runnable, delayMillis, tag);
    }

    public static void postDelayed(Runnable runnable, long delayMillis, String tag) {
        // A negative delay is clamped to 0, so -500 runs as soon as a pool thread is free.
        POOL.schedule(runnable, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }

    public static void postSerial(Runnable runnable, String tag) {
        SERIAL.execute(runnable);
    }

    public static void runAsync(Runnable runnable, String tag) {
        POOL.execute(runnable);
    }

    public static void a(Runnable runnable, String tag) {
        POOL.execute(runnable);
    }

    public static void a(Runnable runnable, int priority, String tag) {
        POOL.execute(runnable);
    }

    public static void addJob(Runnable job, int priority, String tag) {
        addJob(job);
    }

    public static void addJob(Runnable job) {
        // onAdded runs on the caller's thread before queueing, so it precedes run(); other
        // Runnables skip this step.
        if (job instanceof AsyncJob) ((AsyncJob<?>) job).onAdded();
        POOL.execute(job);
    }

    public static void postJob(AsyncJob<?> job) {
        addJob(job);
    }
}

/*
 * Abstract countdown that counts on its own single-thread scheduler and delivers onTick, onFinish
 * and onCancel on the main thread through a Handler. start schedules a fixed-delay task that
 * subtracts the interval from the remaining time and posts the new value. cancel only sets flags;
 * the next run of the task then shuts the scheduler down and posts onCancel. The scheduler is
 * created in the constructor and shut down at finish or cancel.
 */
package com.velreren.zt.live.room.liveroom.interactvote.view;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 在后台线程计时、在主线程回调的倒计时器
 */
public abstract class TickCountDownTimer {

    private ScheduledExecutorService executor;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private long remainingMillis;
    private final long tickInterval;

    private volatile boolean cancelled = false;
    private volatile boolean running = false;
    public TickCountDownTimer(long millisInFuture, long countDownInterval){
        this.remainingMillis = millisInFuture;
        this.tickInterval = countDownInterval;

        executor = Executors.newSingleThreadScheduledExecutor();
    }

    public abstract void onFinish();

    public void onTick(long millisUntilFinished) {

    }

    public void onCancel(){

    }

    public final synchronized boolean isRunning(){
        return running;
    }

    public synchronized void start(){
        running = true;
        cancelled = false;
        // The first run comes one interval after start, so the first value posted is
        // millisInFuture minus one interval.
        executor.scheduleWithFixedDelay(new TickTask(), tickInterval, tickInterval, TimeUnit.MILLISECONDS);
    }

    public final synchronized void cancel(){
        cancelled = true;
        running = false;
    }

    private class TickTask implements Runnable {

        public void run() {
            if (cancelled) {
                executor.shutdown();
                mainHandler.post(new Runnable() {
                    public void run() {
                        onCancel();
                    }
                });
            } else {
                remainingMillis -= tickInterval;
                mainHandler.post(new Runnable() {
                    // The value is copied when the runnable is built, so a later decrement on the
                    // worker thread can't change what this post delivers.
                    long remaining = remainingMillis;
                    public void run() {
                        // Example: 2500 ms with a 1000 ms interval posts onTick(1500) and
                        // onTick(500). Then -500 reaches this check and onFinish runs after about
                        // three seconds.
                        if (remaining <= 0) {
                            onFinish();
                            executor.shutdown();
                            mainHandler.removeCallbacks(this);
                            running = false;
                        } else {
                            onTick(remaining);
                        }
                    }
                });
            }
        }

    }
}

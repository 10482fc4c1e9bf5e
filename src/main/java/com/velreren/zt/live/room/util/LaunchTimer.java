/*
 * Collects timestamps of the steps between a click and the start of playback in static fields, and
 * derives the delays between them for one log line. Most mark methods keep only the first time
 * recorded after reset, because they write only while the stored value is still zero or negative.
 * reset puts every field back to -1 so the next launch can be measured.
 */
package com.velreren.zt.live.room.util;

import com.velreren.zt.live.base.log.Logger;

public class LaunchTimer {

    private static long createTime;
    private static long clickTime;
    private static long windowFocusTime;
    private static long doPlayTime;
    private static long movieStartTime;

    private static long clickDelay;
    private static long movieStartDelay;
    private static long windowFocusDelay;
    private static long doPlayDelay;
    private static long maxDelay;

    /**
     * These public flags are set by callers; reset returns them to false and -1.
     */
    public static boolean ready = false;
    public static int qpuId = -1;

    public static void markWindowFocus(long time) {
        if (windowFocusTime <= 0)
            windowFocusTime = time;
    }

    /**
     * Unlike the other marks, a click always overwrites the earlier one.
     */
    public static void markClick(long time) {
        clickTime = time;
    }

    public static void markDoPlay(long time) {
        if (doPlayTime <= 0)
            doPlayTime = time;
    }

    public static void markMovieStart(long time) {
        if (movieStartTime <= 0)
            movieStartTime = time;
    }

    public static long getDoPlayTime() {
        return doPlayTime;
    }

    public static long getMovieStartTime() {
        return movieStartTime;
    }

    public static long getClickDelay() {
        clickDelay = clickTime - createTime;
        return clickDelay;
    }

    public static long getMovieStartDelay() {
        movieStartDelay = movieStartTime - clickTime;
        return movieStartDelay;
    }

    public static long getWindowFocusDelay() {
        windowFocusDelay = windowFocusTime - clickTime;
        return windowFocusDelay;
    }

    public static long getDoPlayDelay() {
        doPlayDelay = doPlayTime - windowFocusTime;
        return doPlayDelay;
    }

    /**
     * Takes the later of the two playback steps minus the click; a click at 1000, doPlay at 2800
     * and movie start at 3500 give 2500.
     */
    public static long getMaxDelay() {
        maxDelay = Math.max(movieStartTime, doPlayTime) - clickTime;
        return maxDelay;
    }

    /**
     * Calls every delay getter, which also refreshes the stored delay fields.
     */
    public static void logTimings() {
        Logger.i("DotRecord", "hasQPuId : " + qpuId + "-----[onCreate() -> click] :" + getClickDelay() + "----[onWindowFocusChanged() -> onCreate()] :" + getMovieStartDelay() + "----[doPlay() -> onCreate()] :" + getWindowFocusDelay() + "----[onMovieStart() -> doPlay()] :" + getDoPlayDelay() + "----[max(onWindowFocusChange, onMovieStart) -> onCreate()] :" + getMaxDelay());
    }

    public static void reset() {
        createTime = -1;
        clickTime = -1;
        windowFocusTime = -1;
        doPlayTime = -1;
        movieStartTime = -1;

        clickDelay = -1;
        movieStartDelay = -1;
        windowFocusDelay = -1;
        doPlayDelay = -1;
        maxDelay = -1;

        ready = false;
        qpuId = -1;
    }
}

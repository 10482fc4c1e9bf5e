/*
 * Times stages of a play request by recording named events and subtracting their timestamps. Each
 * tag is kept only at its first occurrence, and recording one of a fixed set of stage tags
 * immediately logs the related cost. Costs computed with a non-empty key are also cached in a
 * shared map that callers read through getTimings. markBegin and markEnd only append "_begin" and
 * "_end" to a tag, so range costs depend on callers using matching names. reset clears both maps,
 * except on its very first call.
 */
package com.iqiyi.video.qyplayersdk.stats.eventrecord;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayerEventRecorder implements PerfRecorder {
    private final String tagPrefix;
    /**
     * The first reset is ignored, so events recorded before it survive into the first measurement.
     */
    private boolean skipFirstReset = true;
    /**
     * Tag to its first recorded event; later events with the same tag are dropped.
     */
    private final ConcurrentHashMap<String, PerfEvent> events = new ConcurrentHashMap<>(10);
    /**
     * Cost key to milliseconds, first computed value wins; this is the same map getTimings hands
     * out.
     */
    private final ConcurrentHashMap<String, Long> costs = new ConcurrentHashMap<>();

    public PlayerEventRecorder(final String tag) {
        // Every log line from this instance carries this prefix, which tells concurrent recorders
        // apart.
        this.tagPrefix = "PlayerEventRecorder -- " + tag + " - ";
    }

    @Override
    public void markEnd(String tag) {
        log(tag + "_end");
    }

    @Override
    public void markBegin(String tag) {
        log(tag + "_begin");
    }

    @Override
    public long getPrepareCost() {
        // Both getPrepareCost and getStartCost return the raw calcCostMs value, so a missing event
        // shows up as -99999998 or -99999999, not -1.
        return calcCostMs("doPlay", "prepareMovie", "premovie");
    }

    @Override
    public long getStartCost() {
        return calcCostMs("doPlay", "movieStart", "onstart");
    }

    @Override
    public void log(String tag) {
        // The event is stamped here, at call time, before it is stored.
        record(new PerfEvent(tag));
    }

    @Override
    public void reset() {
        if (skipFirstReset) {
            PlayerLog.verbose("PLAY_SDK", tagPrefix, "reset skipped by firstTime flag");
            skipFirstReset = false;
        } else {
            PlayerLog.verbose("PLAY_SDK", tagPrefix, "reset!");
            events.clear();
            costs.clear();
        }
    }

    @Override
    public ConcurrentHashMap<String, Long> getTimings() {
        // Returns the live map, not a copy, so later records and reset change what the caller
        // holds.
        return costs;
    }

    @Override
    public String getReport() {
        // Builds four tab-separated "name\tvalue" lines; missing events appear as "-1ms" followed
        // by the name of the missing tag.
        return new StringBuilder(200)
                .append("init_puma").append("\t").append(getInitCost(true)).append('\n')
                .append("sdk_cost").append("\t").append(getSdkCost()).append('\n')
                .append("core_cost").append("\t").append(getCoreCost(true)).append('\n')
                .append("total_cost").append("\t").append(getTotalCost(true))
                .toString();
    }

    private void printCosts() {
        // Iterates over a snapshot copy so events recorded meanwhile don't affect this pass.
        HashMap<String, PerfEvent> tmp = new HashMap<>(events);
        for (Map.Entry<String, PerfEvent> e : tmp.entrySet()) {
            PlayerLog.debug("PLAY_SDK", tagPrefix, e.getValue());
        }
    }

    private void reportStage(String key) {
        // Runs only the first time a tag is recorded, so each stage cost is logged at most once
        // per reset.
        switch (key) {
            case "coreInit_end":
                String initCost = getInitCost(false);
                PlayerLog.debug("PLAY_SDK", tagPrefix, "Core init cost: ", initCost);
                break;
            case "setWindow_begin":
                String windowCost = getSetWindowCost();
                PlayerLog.debug("PLAY_SDK", tagPrefix, "Core SetWindow cost: ", windowCost);
                break;
            case "prepareMovie":
                String preCost = getPrepareMovieCost(false);
                PlayerLog.debug("PLAY_SDK", tagPrefix, "doPlay -> PrepareMovie cost: ", preCost);
                break;
            // Reaching movieStart also stores the "onstart" total through getTotalCost;
            // getCoreCost passes no key and stores nothing.
            case "movieStart":
                String coreCost = getCoreCost(false);
                PlayerLog.debug("PLAY_SDK", tagPrefix, "PrepareMovie -> onMovieStart cost: ", coreCost);
                //Total Cost
                String sdkCost = getTotalCost(false);
                PlayerLog.debug("PLAY_SDK", tagPrefix, "Total cost (doPlay - onMovieStart): ", sdkCost);
                if (org.velreren.android.corejar.debug.DebugLog.isDebug()) {
                    printCosts();
                }
                break;
            case "stopBeforePlayback_end":
                String stopCost = getStopBeforePlaybackCost();
                PlayerLog.debug("PLAY_SDK", tagPrefix, "stopPlayBack before doPlay cost: ", stopCost);
                break;
            case "surfaceCreate_end":
                long sfCreateCost = getSurfaceCreateCost();
                PlayerLog.debug("PLAY_SDK", tagPrefix, "DoPlay -> SurfaceCreated cost: ", sfCreateCost, "ms");
                break;
            case "coreBeginPlay":
                long coreInitCost = getCoreStartCost();
                PlayerLog.debug("PLAY_SDK", tagPrefix, "DoPlay -> CoreBeginPlay cost: ", coreInitCost, "ms");
                break;
            case "coreRelease_end":
                String releaseCost = getReleaseCost();
                PlayerLog.debug("PLAY_SDK", tagPrefix, "Core release cost: ", releaseCost);
                break;
        }
    }


    private String getSdkCost() {
        // Gives a string such as "120ms[35ms]": doPlay to prepareMovie, then the
        // stop-before-playback span in brackets.
        return getPrepareMovieCost(true) + "[" + getStopBeforePlaybackCost() + "]";
    }

    private String getStopBeforePlaybackCost() {
        return getCostString("stopBeforePlayback", null, false);
    }

    private String getSetWindowCost() {
        return formatCost("doPlay", "setWindow_begin", "setwin", false);
    }

    private long getSurfaceCreateCost() {
        return calcCostMs("doPlay", "surfaceCreate_end", "sfcreate");
    }

    private long getCoreStartCost() {
        return calcCostMs("doPlay", "coreBeginPlay", "startv");
    }

    private String getPrepareToCoreCost() {
        return formatCost("prepareMovie", "coreBeginPlay", null, false);
    }

    private String getCoreCost(boolean showFailedReason) {
        // The bracketed part is the prepareMovie to coreBeginPlay share of the core cost.
        return formatCost("prepareMovie", "movieStart", null, showFailedReason) + "[" + getPrepareToCoreCost() + "]";
    }

    private String getTotalCost(boolean showFailedReason) {
        return formatCost("doPlay", "movieStart", "onstart", showFailedReason);
    }

    private String getReleaseCost() {
        // An empty key means this cost is formatted but never stored in costs.
        return getCostString("coreRelease", "", false);
    }

    private String getCostString(@NonNull String tagPrefix, @Nullable String key, boolean showFailedReason) {
        return formatCost(tagPrefix + "_begin", tagPrefix + "_end", key, showFailedReason);
    }

    private String formatCost(@NonNull String tagStart, @NonNull String tagEnd, @Nullable String key, boolean showFailedReason) {
        long cost = calcCostMs(tagStart, tagEnd, key);
        // Both sentinels become "-1ms"; showFailedReason only adds which tag was absent.
        if (cost == -99999998L) {
            return showFailedReason ? "-1ms" + "[reason: missing " + tagStart + "]" : "-1ms";
        } else if (cost == -99999999L) {
            return showFailedReason ? "-1ms" + "[reason: missing " + tagEnd + "]" : "-1ms";
        } else {
            return cost + "ms";
        }
    }


    private String getPrepareMovieCost(boolean showFailedReason) {
        return formatCost("doPlay", "prepareMovie", null, showFailedReason);
    }

    private String getInitCost(boolean showFailedReason) {
        return getCostString("coreInit", null, showFailedReason);
    }

    /**
     * Cost in ms between two recorded events, stored under key the first time it is known.
     * Returns -99999998 if the start event is missing, -99999999 if the end event is missing.
     */
    private long calcCostMs(@NonNull String tagStart, @NonNull String tagEnd, @Nullable String key) {
        // The start event is checked first, so when both are missing the result reports the start.
        final PerfEvent start = events.get(tagStart);
        if (start == null) {
            return -99999998L;
        }
        final PerfEvent end = events.get(tagEnd);
        if (end == null) {
            return -99999999L;
        }
        // Integer division truncates, e.g. doPlay at 1,000,000,000 ns and movieStart at
        // 1,850,900,000 ns give 850,900,000 / 1,000,000 = 850 ms.
        final long valueMs = (end.nanoTime - start.nanoTime) / 1000000;
        // A null or empty key skips caching, and an existing key keeps its first value.
        if (key != null && !key.isEmpty() && !costs.containsKey(key)) {
            costs.put(key, valueMs);
        }
        return valueMs;
    }

    private void record(@NonNull PerfEvent event) {
        // only record first appeared
        String tag = event.tag;
        // putIfAbsent returns null only when this tag was new, which makes storing and stage
        // reporting happen together exactly once per tag.
        if (events.putIfAbsent(tag, event) == null) {
            reportStage(tag);
        }
    }
}

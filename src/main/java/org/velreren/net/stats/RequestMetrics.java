/*
 * Collects timing and outcome data for one request in string-keyed maps. Request-wide values go
 * into a summary map. reset starts a new attempt map, seeded with a copy of the summary, and
 * appends it to the attempt list; per-attempt setters write to that newest map. onDeliveryEnd
 * hands the whole list to the performance listener. reset must come before the per-attempt
 * setters, or their values land in a map that is never reported.
 */
package org.velreren.net.stats;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.net.exception.HttpException;
import org.velreren.net.performance.PerformanceDataListener;

/**
 * Timings of one request: queue, interceptors, and one record per attempt (url, policy timeouts,
 * start time, result); the records go to the request's performance listener after delivery.
 */
public class RequestMetrics {
    /**
     * Holds one map per reset call, in attempt order; the listener receives this same list.
     */
    private final List<HashMap<String, Object>> attempts = new ArrayList<>();
    private final HashMap<String, Object> summary = new HashMap<>();
    /**
     * Starts as a detached map, outside attempts, until the first reset.
     */
    private HashMap<String, Object> current = new HashMap<>();
    private PerformanceDataListener performanceListener;
    private long stageStart;

    public void setPerformanceListener(PerformanceDataListener listener) {
        this.performanceListener = listener;
    }

    public void onAddToQueue() {
        // Stores an elapsedRealtime timestamp, not a duration; markStage does the same under a key
        // the caller chooses.
        summary.put("queue", SystemClock.elapsedRealtime());
    }

    public void setMaxThreadCount(int count) {
        summary.put("max_threads", count);
    }

    public void setRepeated(boolean repeated) {
        summary.put("repeated", repeated);
    }

    /** Start and end of the interceptors' work. */
    public void begin() {
        stageStart = SystemClock.elapsedRealtime();
    }

    public void end() {
        // For example, begin at 1000 ms and end at 1045 ms store intercept_ms 45; end without an
        // earlier begin measures from 0, that is, from boot.
        summary.put("intercept_ms", SystemClock.elapsedRealtime() - stageStart);
    }

    public void markStage(String stage) {
        summary.put(stage, SystemClock.elapsedRealtime());
    }

    public void setTrafficTag(String tag) {
        summary.put("traffic_tag", tag);
    }

    public void setNetworkTag(String tag) {
        summary.put("network_tag", tag);
    }

    public void setCanFallback(boolean canFallback) {
        summary.put("can_fallback", canFallback);
    }

    /** Starts the record of a new attempt. */
    public void reset() {
        // Copies the summary as it is now, so summary values set later appear only in attempts
        // started after them.
        current = new HashMap<>(summary);
        attempts.add(current);
    }

    public void recordRetry(int sequence, int attempt, boolean fallback) {
        current.put("retry_of", attempt);
    }

    public void recordAttempt(int sequence, int attempt) {
        current.put("seq", sequence);
    }

    public void setAttempt(int attempt) {
        current.put("attempt", attempt);
    }

    public void setUrl(String url) {
        current.put("url", url);
    }

    public void recordPolicy(int connectTimeout, int readTimeout, int writeTimeout, int attempt) {
        current.put("connect_timeout", connectTimeout);
        current.put("read_timeout", readTimeout);
        current.put("write_timeout", writeTimeout);
    }

    public void recordNetLevel(int attempt, int level) {
        current.put("net_level", level);
    }

    public void recordStartMillis(long millis) {
        current.put("start_ms", millis);
    }

    public void recordNanos(long nanos) {
        current.put("start_ns", nanos);
    }

    public void recordFallbackState(boolean fallback) {
        current.put("fallback", fallback);
    }

    public void recordHeaders(int attempt, Map<String, String> headers) {
        current.put("headers", headers);
    }

    public void recordBody(int attempt, String body) {
        // Only the length is kept, and a null body counts as 0.
        current.put("body_length", body == null ? 0 : body.length());
    }

    public void onDeliveryStart() {
        current.put("delivery_start", SystemClock.elapsedRealtime());
    }

    public void onSuccess() {
        current.put("success", true);
    }

    public void onError(HttpException e) {
        current.put("success", false);
        // A null exception is stored as the text "null".
        current.put("error", String.valueOf(e));
    }

    public void onDeliveryEnd() {
        current.put("delivery_end", SystemClock.elapsedRealtime());
        // The listener receives every attempt, not only the current one; nothing is sent when no
        // listener is set.
        if (performanceListener != null) {
            performanceListener.onRequestEnd(attempts);
        }
    }
}

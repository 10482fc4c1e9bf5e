package org.velreren.android.pingback.internal.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the SDK's set-up events (e.g. biz key set twice) for error reports.
 */
public final class EventRecorder {
    private static final List<String> events = new ArrayList<>();

    public static synchronized void init() {
        events.clear();
    }

    public static synchronized void record(String event, String value) {
        events.add(event + ":" + value);
    }

    public static synchronized String dump() {
        return events.toString();
    }
}

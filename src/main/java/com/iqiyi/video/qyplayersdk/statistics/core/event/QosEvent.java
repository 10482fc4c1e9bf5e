/*
 * Event with action 2210 that carries one quality-of-service key and its value as strings. Both
 * are stored as given, null included, and read back unchanged.
 */
package com.iqiyi.video.qyplayersdk.statistics.core.event;

/** One quality-of-service value of the play. */
public class QosEvent extends PlayerEvent {
    private final String key;
    private final String value;

    public QosEvent(String key, String value) {
        super(2210);
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

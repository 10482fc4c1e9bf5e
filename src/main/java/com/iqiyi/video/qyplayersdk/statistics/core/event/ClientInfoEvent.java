package com.iqiyi.video.qyplayersdk.statistics.core.event;

import android.util.SparseArray;

/**
 * Values of the play's VV record: one numbered value (type, value), one named value of the new VV
 * channel (key, value) or a bundle of numbered values.
 */
public class ClientInfoEvent extends PlayerEvent {
    private final int type;
    private final String key;
    private final String value;
    private final SparseArray<String> values;

    public ClientInfoEvent(int type, String value) {
        this(type, null, value, null);
    }

    public ClientInfoEvent(String key, String value) {
        this(-1, key, value, null);
    }

    public ClientInfoEvent(SparseArray<String> values) {
        this(-1, null, null, values);
    }

    private ClientInfoEvent(int type, String key, String value, SparseArray<String> values) {
        super(2200);
        this.type = type;
        this.key = key;
        this.value = value;
        this.values = values;
    }

    /** The number of a numbered value; -1 for a named value or a bundle. */
    @Override
    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public SparseArray<String> getValues() {
        return values;
    }
}

package com.iqiyi.pushservice;

/** Offline push channels, by their number in the push service. */
public enum PushType {
    VIVO_PUSH(7);

    private final int value;

    PushType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

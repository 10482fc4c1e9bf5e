package com.iqiyi.video.qyplayersdk.behavior;

import java.util.ArrayList;
import java.util.List;

/** Keeps the plays' behavior records (play starts and ends) in memory, latest last. */
public class BehaviorRecorder {
    private static final BehaviorRecorder INSTANCE = new BehaviorRecorder();
    private final List<Object> records = new ArrayList<>();

    public static BehaviorRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(Object record) {
        records.add(record);
    }
}

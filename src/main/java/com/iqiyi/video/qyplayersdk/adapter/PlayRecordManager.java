package com.iqiyi.video.qyplayersdk.adapter;

/** Holds the host app's IPlayRecord, set once at start by SdkAdapterInitor. */
public class PlayRecordManager {
    private static IPlayRecord sAdapter;

    public static void setRecord(IPlayRecord adapter) {
        sAdapter = adapter;
    }

    public static IPlayRecord getRecord() {
        return sAdapter;
    }
}

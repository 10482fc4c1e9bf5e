package com.iqiyi.video.qyplayersdk.model;

/** Whether the player keeps what is played in the play history. */
public class QYPlayerRecordConfig {
    private final boolean saveRecord;

    private QYPlayerRecordConfig(boolean saveRecord) {
        this.saveRecord = saveRecord;
    }

    public static QYPlayerRecordConfig getDefault() {
        return new QYPlayerRecordConfig(true);
    }

    public boolean isSaveRecord() {
        return saveRecord;
    }
}

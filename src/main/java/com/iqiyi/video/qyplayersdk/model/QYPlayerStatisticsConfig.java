package com.iqiyi.video.qyplayersdk.model;

/**
 * Which play statistics a player view sends.
 */
public class QYPlayerStatisticsConfig {
    private final boolean needUploadVV;

    private QYPlayerStatisticsConfig(Builder builder) {
        this.needUploadVV = builder.needUploadVV;
    }

    public boolean isNeedUploadVV() {
        return needUploadVV;
    }

    /** Whether played minutes go to the play-record time listener. */
    public boolean isNeedRecordPlayTime() {
        return true;
    }

    /** Whether mobile-data plays send the traffic pingback; the app asks for none. */
    public boolean needTrafficStatistics() {
        return false;
    }

    /** Whether plays are kept in the behavior record; the app keeps none. */
    public boolean needBehaviorRecord() {
        return false;
    }

    public String getBehaviorRecorderTag() {
        return "";
    }

    public static class Builder {
        private boolean needUploadVV = true;

        public Builder copyFrom(QYPlayerStatisticsConfig config) {
            if (config != null) {
                needUploadVV = config.needUploadVV;
            }
            return this;
        }

        public Builder isNeedUploadVV(boolean needUploadVV) {
            this.needUploadVV = needUploadVV;
            return this;
        }

        public QYPlayerStatisticsConfig build() {
            return new QYPlayerStatisticsConfig(this);
        }
    }
}

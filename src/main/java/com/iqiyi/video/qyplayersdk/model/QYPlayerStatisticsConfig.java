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

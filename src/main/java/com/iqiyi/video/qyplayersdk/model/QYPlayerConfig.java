/*
 * Bundles a player view's control and statistics settings into one object with final fields, made
 * by the nested Builder. The Builder starts from the default control config and a statistics
 * config with VV upload on, or from an existing config through copyFrom.
 */
package com.iqiyi.video.qyplayersdk.model;

/**
 * Configuration of one player view: its control part and its statistics part.
 */
public class QYPlayerConfig {
    /**
     * Built once when the class loads, so every caller shares this instance.
     */
    public static final QYPlayerConfig DEFAULT = new Builder().build();

    private final QYPlayerControlConfig controlConfig;
    private final QYPlayerStatisticsConfig statisticsConfig;

    private QYPlayerConfig(Builder builder) {
        this.controlConfig = builder.controlConfig;
        this.statisticsConfig = builder.statisticsConfig;
    }

    public QYPlayerControlConfig getControlConfig() {
        return controlConfig;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }

    public static class Builder {
        private QYPlayerControlConfig controlConfig = QYPlayerControlConfig.getDefault();
        private QYPlayerStatisticsConfig statisticsConfig = new QYPlayerStatisticsConfig.Builder().build();

        /**
         * Takes over the same part objects, not copies; a null config keeps the builder's current
         * parts.
         */
        public Builder copyFrom(QYPlayerConfig config) {
            if (config != null) {
                controlConfig = config.controlConfig;
                statisticsConfig = config.statisticsConfig;
            }
            return this;
        }

        public Builder controlConfig(QYPlayerControlConfig controlConfig) {
            this.controlConfig = controlConfig;
            return this;
        }

        public Builder statisticsConfig(QYPlayerStatisticsConfig statisticsConfig) {
            this.statisticsConfig = statisticsConfig;
            return this;
        }

        public QYPlayerConfig build() {
            return new QYPlayerConfig(this);
        }
    }
}

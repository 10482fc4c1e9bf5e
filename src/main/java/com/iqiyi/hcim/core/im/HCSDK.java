package com.iqiyi.hcim.core.im;

import java.util.Map;

/** The messaging SDK's process-wide entry: holds the configuration the app gives it. */
public enum HCSDK {
    INSTANCE;

    private volatile Config config;

    public void init(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    /** The device's unique id and the hosts of the SDK's services (key "offline_push_host", ...). */
    public static class Config {
        private final String uniqueId;
        private final Map<String, String> hostMap;

        public Config(String uniqueId, Map<String, String> hostMap) {
            this.uniqueId = uniqueId;
            this.hostMap = hostMap;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public Map<String, String> getHostMap() {
            return hostMap;
        }
    }
}

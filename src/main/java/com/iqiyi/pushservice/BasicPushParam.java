/*
 * Holds the app parameters that offline push needs: app id, version, package name, platform and
 * sign key. Instances have no setters and can only be made through the nested Builder.
 * KOfflinePushReceiver reads platform, version, app id and sign key from an instance when it
 * uploads a token.
 */
package com.iqiyi.pushservice;

import android.content.Context;

/**
 * 离线推送需要的基本参数值
 */
public class BasicPushParam {

    private int appId;

    private String appVer;

    private String packageName;

    private int platform;

    private String signKey;

    /**
     * Private, so Builder.build is the only way to create an instance.
     */
    private BasicPushParam(int appId, String appVer, String packageName, int platform, String signKey) {
        this.appId = appId;
        this.appVer = appVer;
        this.packageName = packageName;
        this.platform = platform;
        this.signKey = signKey;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSignKey() {
        return signKey;
    }

    public int getPlatform() {
        return platform;
    }

    /**
     * Fluent setters return the builder so calls can be chained. Values that are never set stay at
     * 0 for the ints and null for the strings.
     */
    public static class Builder {
        private int appId;

        private String appVer;

        private String packageName;

        private int platform;

        private String signKey;

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppVer(String appVer) {
            this.appVer = appVer;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setSignKey(String signKey) {
            this.signKey = signKey;
            return this;
        }

        public Builder setPlatform(int platform) {
            this.platform = platform;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, and nothing is
         * checked. A builder can be changed and built again without changing instances it has
         * already produced.
         */
        public BasicPushParam build() {
            return new BasicPushParam(appId, appVer, packageName, platform, signKey);
        }
    }
}

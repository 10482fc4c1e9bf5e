/*
 * Holds the connection parameters (version, platform, app key, token, source and extra text) that
 * LiveSdk stores as its callback. The fields are private and have no setters, so
 * LiveParamsBuilder.build is the only code that fills them. After that, the only change a built
 * object sees is getExtra replacing a null extra with an empty string.
 */
package com.velreren.zt.live.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LiveParams {

    @NonNull
    private String version;

    @NonNull
    private String platform;

    @Nullable
    private String appKey;

    @NonNull
    private String token;

    @NonNull
    private String source;

    @Nullable
    private String extra;

    @NonNull
    public String getToken() {
        return token;
    }

    @Nullable
    public String getAppKey() {
        return appKey;
    }

    /**
     * On the first read, a null extra is replaced with an empty string and stored, so callers
     * never get null, even when setExtra was never called or was given null.
     */
    @NonNull
    public String getExtra() {
        if (extra == null) {
            extra = "";
        }
        return extra;
    }

    @NonNull
    public String getVersion() {
        return version;
    }

    @NonNull
    public String getSource() {
        return source;
    }

    public static final class LiveParamsBuilder {

        /**
         * These defaults stay unless overridden; platform has no setter, so every built object
         * carries "android".
         */
        @NonNull
        private String version = "2_2";
        @NonNull
        private String platform = "android";
        @Nullable
        private String appKey;
        private String token;
        private String source;
        private String extra;

        public LiveParamsBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public LiveParamsBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * A null or empty version is ignored and the previous value is kept, e.g. setVersion("")
         * leaves "2_2" in place.
         */
        public LiveParamsBuilder setVersion(@NonNull String version) {
            if (!TextUtils.isEmpty(version)) {
                this.version = version;
            }
            return this;
        }

        public LiveParamsBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public LiveParamsBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        /**
         * Each call creates a fresh LiveParams from the builder's current values, so one builder
         * can produce several objects with different settings.
         */
        public LiveParams build() {
            LiveParams params = new LiveParams();
            params.version = version;
            params.platform = platform;
            params.appKey = appKey;
            params.token = token;
            params.source = source;
            params.extra = extra;
            return params;
        }
    }
}

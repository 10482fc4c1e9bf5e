/*
 * Singleton that gives BaseApiManager the analytics host as base URL and
 * BabelAnalyticsParamInterceptor as interceptor; BabelAnalyticsApiTask gets its API instances from
 * it.
 */
package com.iqiyi.mall.rainbow.net.babel;

import com.iqiyi.mall.net.BaseApiManager;

import okhttp3.Interceptor;

public class FFBabelApiManager extends BaseApiManager {

    private final String babelhost = "https://msg.analytics.example/";

    public static FFBabelApiManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public Interceptor createInterceptor() {
        return new BabelAnalyticsParamInterceptor();
    }

    private FFBabelApiManager() {
        super();
    }

    @Override
    public String createBaseUrl() {
        return babelhost;
    }

    /**
     * The holder is initialized on the first getInstance call, and JVM class initialization
     * guarantees a single instance across threads.
     */
    private static final class InstanceHolder {
        private static final FFBabelApiManager INSTANCE = new FFBabelApiManager();
    }
}

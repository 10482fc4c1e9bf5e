/*
 * Holds the one RBWNetApiManager, built only when getInstance first loads InstanceHolder, and
 * gives BaseApiManager the RBWNetConfig base URL and an RBWNetApiParamInterceptor. clearApiCache
 * drops whatever the inherited apiCache holds under RBWNetApi.class, and does nothing while
 * apiCache is null.
 */
package com.iqiyi.mall.rainbow.net;

import com.iqiyi.mall.net.BaseApiManager;

import okhttp3.Interceptor;

public class RBWNetApiManager extends BaseApiManager {

    private static final class InstanceHolder {
        private static final RBWNetApiManager INSTANCE = new RBWNetApiManager();
    }

    public static RBWNetApiManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clearApiCache() {
        if (null != apiCache) {
            apiCache.remove(RBWNetApi.class);
        }
    }


    /**
     * 构造Api接口服务
     */
    private RBWNetApiManager() {
        super();
    }

    @Override
    public String createBaseUrl() {
        return RBWNetConfig.mBaseUrl;
    }

    @Override
    public Interceptor createInterceptor() {
        return new RBWNetApiParamInterceptor();
    }


}

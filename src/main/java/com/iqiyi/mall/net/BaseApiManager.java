/*
 * Hands out Retrofit service proxies by interface class, keeping up to ten in an LRU cache so each
 * is built once until it is evicted. The base URL and interceptor come from the subclass hooks,
 * read through an anonymous factory each time a proxy is built.
 */
package com.iqiyi.mall.net;

import androidx.collection.LruCache;

import okhttp3.Interceptor;

/**
 * Description:api工具类,用于获取具体的接口
 */
public abstract class BaseApiManager {
    protected LruCache<Class, Object> apiCache = new LruCache<>(10);

    private IApiFactory apiFactory = new ApiFactoryImpl() {
        @Override
        public String getBaseUrl() {
            return createBaseUrl();
        }

        @Override
        public Interceptor getInterceptor() {
            return createInterceptor();
        }
    };

    protected BaseApiManager() {
    }

    /**
     * url的创建
     *
     * @return
     */
    public abstract String createBaseUrl();

    /**
     * interceptor的创建
     *
     * @return
     */
    public abstract Interceptor createInterceptor();

    /**
     * 获取api具体的服务
     *
     * @param clazz
     * @param <T>
     * @return
     */
    public <T> T getApi(Class<T> clazz) {
        Object api = apiCache.get(clazz);
        // A miss, including one after eviction, builds a new proxy and stores it.
        if (api == null) {
            api = apiFactory.makeApiClient(clazz);
            apiCache.put(clazz, api);
        }
        return (T) api;
    }
}

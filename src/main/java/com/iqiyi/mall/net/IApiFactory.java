package com.iqiyi.mall.net;

/**
 * Makes the Retrofit service of an API interface.
 */
public abstract class IApiFactory {
    public abstract <T> T makeApiClient(Class<T> clazz);
}

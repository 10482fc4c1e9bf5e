/*
 * Builds a Retrofit service proxy for an interface from the base URL and optional interceptor
 * supplied by subclasses, adding a lenient Gson converter and the CacheCallFactory call adapter.
 * Each makeApiClient call builds a new OkHttp client and Retrofit instance.
 */
package com.iqiyi.mall.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description:创建apiService的实现
 */
public abstract class ApiFactoryImpl extends IApiFactory {
    public abstract String getBaseUrl();

    public abstract Interceptor getInterceptor();

    @Override
    public <T> T makeApiClient(Class<T> clazz) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Interceptor interceptor = getInterceptor();
        // A null interceptor means none is added.
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }

        OkHttpClient client = builder.build();

        // Lenient parsing tolerates slightly malformed JSON bodies.
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit.Builder rb = new Retrofit.Builder()
                .client(client)
                .baseUrl(getBaseUrl())
                .addCallAdapterFactory(new CacheCallFactory())
                .addConverterFactory(GsonConverterFactory.create(gson));


        return rb.build().create(clazz);
    }
}

/*
 * Singleton subclass of BaseApiManager that supplies a base URL and an OkHttp interceptor marking
 * every outgoing request as multipart/form-data.
 */
package com.iqiyi.mall.rainbow.net;

import com.iqiyi.mall.net.BaseApiManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AINetApiManager extends BaseApiManager {

    /**
     * Holder idiom: the JVM initializes this class on the first getInstance call, giving lazy,
     * thread-safe creation without explicit locking.
     */
    private static final class InstanceHolder {
        private static final AINetApiManager INSTANCE = new AINetApiManager();
    }

    private AINetApiManager() {}

    public static AINetApiManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public String createBaseUrl() {
        return "http://api.service.example/";
    }

    @Override
    public Interceptor createInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request.Builder requestBuilder = originalRequest.newBuilder();
                // header replaces any Content-Type already on the request rather than adding a
                // second one.
                requestBuilder.header("Content-Type", "multipart/form-data");
                Request finalRequest = requestBuilder.build();
                return chain.proceed(finalRequest);
            }
        };
    }
}

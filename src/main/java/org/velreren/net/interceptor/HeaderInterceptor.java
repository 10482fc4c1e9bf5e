package org.velreren.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Gives a request without a User-Agent the system's one (okhttp's own is removed before sending).
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        String agent = System.getProperty("http.agent");
        if (request.header("User-Agent") == null && agent != null && !agent.isEmpty()) {
            request = request.newBuilder().header("User-Agent", agent).build();
        }
        return chain.proceed(request);
    }
}

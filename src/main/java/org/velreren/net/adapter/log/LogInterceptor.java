/*
 * Times each call with System.nanoTime around chain.proceed. It logs the method, URL, status and
 * whole milliseconds through RequestLog.d, so output appears only while isDebug is on.
 */
package org.velreren.net.adapter.log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.velreren.net.RequestLog;

/**
 * Logs each exchange (method, URL, status, time) in verbose debug mode.
 */
public class LogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Nothing is logged if proceed throws.
        RequestLog.d("%s %s -> %d (%d ms)", request.method(), request.url(), response.code(),
                (System.nanoTime() - start) / 1000000);
        return response;
    }
}

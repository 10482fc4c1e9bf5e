/*
 * Turns each Retrofit service method that returns Call<X> into a CacheCall wrapping Retrofit's own
 * call. When enqueued with a CacheCallback, CacheCall first calls onGetCache on the calling
 * thread, then starts the network call and posts its response or failure to the main thread. Other
 * Call methods go straight to the wrapped call, and clone wraps the clone so copies behave the
 * same way.
 */
package com.iqiyi.mall.net;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.iqiyi.mall.net.cache.CacheCallback;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Call adapter for the mall APIs: a call enqueued with a CacheCallback first gets onGetCache, so
 * the callback can show what it cached for the request before the network answers. Callbacks run
 * on the main thread, as Retrofit's own Android adapter delivers them.
 */
public class CacheCallFactory extends CallAdapter.Factory {

    @Nullable
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try the next adapter factory for return types other than a
        // parameterized Call.
        if (getRawType(returnType) != Call.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        // X is taken from Call<X>; for a wildcard such as Call<? extends Foo>, the upper bound Foo
        // is used.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<?> adapt(Call<Object> call) {
                return new CacheCall<>(call);
            }
        };
    }

    static final class CacheCall<T> implements Call<T> {
        /**
         * One main-thread Handler shared by all calls for posting callbacks.
         */
        private static final Handler MAIN = new Handler(Looper.getMainLooper());
        private final Call<T> delegate;

        CacheCall(Call<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Response<T> execute() throws IOException {
            // Synchronous calls skip the cache step and return on the caller's thread.
            return delegate.execute();
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            if (callback instanceof CacheCallback) {
                ((CacheCallback<T>) callback).onGetCache(this, null);
            }
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    // Passes the wrapper, not the delegate, so the callback can cancel or clone it
                    // as a CacheCall.
                    MAIN.post(() -> callback.onResponse(CacheCall.this, response));
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    MAIN.post(() -> callback.onFailure(CacheCall.this, t));
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // Wraps the clone so a retried call keeps the cache step and main-thread delivery.
            return new CacheCall<>(delegate.clone());
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }
    }
}

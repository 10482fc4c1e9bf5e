/*
 * Keeps one built request of the underlying layer and adapts its callbacks: the library callback
 * is turned into this package's IHttpCallback, and the NetworkCallback overload wraps that in
 * turn. The Builder forwards each setting at once to the library builder, except the response
 * type, which it holds until build.
 */
package com.velreren.net.adapter;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

/**
 * Request of the net adapter: a thin builder over the request layer ({@link Request}).
 */
public class HttpRequest<T> {
    public enum Method { GET, POST }

    private final Request<T> request;

    private HttpRequest(Request<T> request) {
        this.request = request;
    }

    public String getUrl() {
        return request.getUrl();
    }

    public void sendRequest(final IHttpCallback<T> callback) {
        // A null callback is allowed here: the request still runs and its result is dropped.
        request.sendRequest(new org.velreren.net.callback.IHttpCallback<T>() {
            @Override
            public void onResponse(T response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onErrorResponse(HttpException exception) {
                if (callback != null) {
                    callback.onErrorResponse(exception);
                }
            }
        });
    }

    public void sendRequest(final NetworkCallback<T> callback) {
        // Routed through the first overload; an HttpException reaches onFailure as a plain
        // Exception.
        sendRequest(new IHttpCallback<T>() {
            @Override
            public void onResponse(T response) {
                callback.onResponse(response);
            }

            @Override
            public void onErrorResponse(Exception exception) {
                callback.onFailure(exception);
            }
        });
    }

    public static class Builder<T> {
        private final Request.Builder<T> builder = new Request.Builder<>();
        private Class<T> type;

        public Builder<T> url(String url) {
            builder.url(url);
            return this;
        }

        public Builder<T> method(Method method) {
            // Any value but POST, null included, becomes GET.
            builder.method(method == Method.POST ? Request.Method.POST : Request.Method.GET);
            return this;
        }

        /** A query parameter (GET) or form field (POST). */
        public Builder<T> addParam(String key, String value) {
            builder.addParam(key, value);
            // Each pair goes into both the query parameters and the post parameters.
            builder.addPostParam(key, value);
            return this;
        }

        public Builder<T> retryOnFail(boolean retry) {
            builder.setRetry(retry);
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder<T> responseType(Class<?> type) {
            // Unchecked cast with no runtime check; if this is never called, build passes a null
            // type.
            this.type = (Class<T>) type;
            return this;
        }

        public Builder<T> genericType(Class<?> type) {
            return responseType(type);
        }

        public HttpRequest<T> build() {
            // The type held at this moment is used; every earlier setting already went straight to
            // the library builder.
            return new HttpRequest<>(builder.build(type));
        }
    }
}

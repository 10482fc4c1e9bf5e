/*
 * Delivers one finished request's result as a job on the AsyncJob queue. The Builder collects the
 * outcome (success flag, code, raw answer) together with the callback, an optional response
 * adapter and the thread choice. onRun then parses a success through the adapter on the job's own
 * thread and calls onSuccess or onFail, either there or on the main thread.
 */
package org.teldetix.video.playernetwork.response;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.basecore.jobquequ.AsyncJob;

/**
 * Hands a finished request's answer to its callback: a success is parsed by the response adapter
 * (when there is one) first. The callback runs on the main thread unless the request asked for the
 * worker thread.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HttpResponseJob extends AsyncJob<Object> {
    private final boolean success;
    private final int respCode;
    private final Object response;
    private IPlayerRequestCallBack callback;
    private BaseResponseAdapter responseAdapter;
    private boolean callbackInWorkThread;

    private HttpResponseJob(Builder builder) {
        // The builder's priority is handed to AsyncJob along with the result type.
        super(Object.class, builder.priority);
        success = builder.success;
        respCode = builder.respCode;
        response = builder.response;
        callback = builder.callback;
        responseAdapter = builder.responseAdapter;
        callbackInWorkThread = builder.callbackInWorkThread;
    }

    @Override
    public Object onRun(Object[] params) {
        // With no callback the answer is neither parsed nor delivered.
        if (callback == null) {
            return null;
        }
        // Only a success is parsed; a failure's raw object, an exception or a message, reaches
        // onFail untouched.
        final Object result = success ? parse(response) : response;
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(respCode, result);
                } else {
                    callback.onFail(respCode, result);
                }
            }
        };
        // Parsing has already happened on this thread, so the main thread is given only the
        // callback; when the job already runs on the main thread, the callback runs inline.
        if (callbackInWorkThread || Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
        return null;
    }

    private Object parse(Object raw) {
        // With no adapter or no answer, the raw object is delivered as is, so onSuccess may
        // receive null.
        if (responseAdapter == null || raw == null) {
            return raw;
        }
        if (raw instanceof String) {
            return responseAdapter.parse((String) raw);
        }
        if (raw instanceof JSONObject) {
            return responseAdapter.parse((JSONObject) raw);
        }
        // Bytes are always decoded as UTF-8; an object of any other type is passed through
        // unparsed.
        if (raw instanceof byte[]) {
            return responseAdapter.convert((byte[]) raw, "UTF-8");
        }
        return raw;
    }

    public static class Builder {
        private final int priority;
        private final boolean success;
        private final int respCode;
        private final Object response;
        private IPlayerRequestCallBack callback;
        private BaseResponseAdapter responseAdapter;
        /**
         * False by default, so callbacks run on the main thread unless performCallbackThread(true)
         * is called.
         */
        private boolean callbackInWorkThread;

        /**
         * The outcome is fixed at construction; the callback, adapter and thread choice are
         * optional setters that return the builder for chaining.
         */
        public Builder(int priority, boolean success, int respCode, Object response) {
            this.priority = priority;
            this.success = success;
            this.respCode = respCode;
            this.response = response;
        }

        public Builder requestCallback(IPlayerRequestCallBack callback) {
            this.callback = callback;
            return this;
        }

        public Builder baseResponseAdapter(BaseResponseAdapter adapter) {
            this.responseAdapter = adapter;
            return this;
        }

        public Builder performCallbackThread(boolean inWorkThread) {
            this.callbackInWorkThread = inWorkThread;
            return this;
        }

        public HttpResponseJob build() {
            return new HttpResponseJob(this);
        }
    }
}

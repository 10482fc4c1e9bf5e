/*
 * Sends passport requests as HTTP GETs, each on a new thread, and delivers the result on the main
 * thread. request builds the URL from the server base, the path and the URL-encoded parameters,
 * reads the body (the error body when the status is 400 or above) and parses it as JSON. Any
 * exception along the way leaves no JSON, and the callback gets onNetworkError instead of
 * onResponse. requestSmsCode and sendAuthCode wrap request and turn the server's "code" field into
 * their own callbacks, with "A00000" meaning success. All callers share one instance and its
 * main-thread Handler.
 */
package com.iqiyi.psdk.base.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.passportsdk.listener.PhoneCheckCallback;
import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.psdk.base.utils.PsdkLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the passport requests (SMS code, code check, login, logout) to the passport server and
 * hands each JSON answer back on the main thread.
 */
public class PassportRequester {
    /**
     * The single shared instance that getInstance returns.
     */
    private static final PassportRequester INSTANCE = new PassportRequester();
    /**
     * Bound to the main looper, so every Callback method posted through it runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** One answer of the passport server: {"code":"A00000","msg":...,"data":{...}}. */
    public interface Callback {
        /**
         * Gets any JSON the server returned, including refusals, so each caller must check "code"
         * itself.
         */
        void onResponse(JSONObject response);

        /**
         * Called when no JSON was obtained: a connection or I/O failure, or a body that does not
         * parse as JSON.
         */
        void onNetworkError();
    }

    public static PassportRequester getInstance() {
        return INSTANCE;
    }

    /** Sends an SMS code of the given request type to the phone. */
    public void requestSmsCode(int requestType, String areaCode, String phone, final RequestCallback<Object> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("requestType", String.valueOf(requestType));
        params.put("area_code", areaCode);
        params.put("cellphoneNumber", phone);
        request("/passport/sms/send", params, new Callback() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing "code" reads as "" and falls to the failure branch; the message falls
                // back to the code, so {"code":"P00180","msg":""} gives "P00180".
                if ("A00000".equals(response.optString("code"))) {
                    callback.onSuccess(null);
                } else {
                    String msg = response.optString("msg");
                    callback.onFailure(TextUtils.isEmpty(msg) ? response.optString("code") : msg);
                }
            }

            @Override
            public void onNetworkError() {
                // Null tells the caller the server was not reached, as opposed to a refusal, which
                // carries text.
                callback.onFailure(null);
            }
        });
    }

    /**
     * Checks the SMS code the user typed; a right code gives the token that logs in.
     */
    public void sendAuthCode(int requestType, String areaCode, String phone, String code, final PhoneCheckCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("requestType", String.valueOf(requestType));
        params.put("area_code", areaCode);
        params.put("cellphoneNumber", phone);
        params.put("authCode", code);
        request("/passport/sms/verify", params, new Callback() {
            @Override
            public void onResponse(JSONObject response) {
                String resultCode = response.optString("code");
                String msg = response.optString("msg");
                // A success code without a "data" object is reported through onError with the
                // server's msg.
                if ("A00000".equals(resultCode)) {
                    JSONObject data = response.optJSONObject("data");
                    if (data == null) {
                        callback.onError(msg);
                    } else {
                        callback.onSuccess(data.optString("token"), data.optBoolean("verified"));
                    }
                } else if (resultCode.startsWith("P00180") || resultCode.startsWith("P00182")) {
                    callback.onFailure(resultCode + "#" + msg);
                } else if (resultCode.startsWith("P")) {
                    callback.onFailure(msg);
                } else {
                    callback.onError(msg);
                }
            }

            @Override
            public void onNetworkError() {
                // Forwarded unchanged, so the caller can tell an unreachable server from a refused
                // code.
                callback.onNetworkError();
            }
        });
    }

    /**
     * GET path?params on the passport server, the answer parsed as JSON and given to the callback
     * (which may be null) on the main thread. The server is the one set by rbw.server.url.
     */
    public void request(final String path, final Map<String, String> params, final Callback callback) {
        // Each call gets its own thread, so requests run in parallel and may finish in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    // The base comes from the rbw.server.url system property; path is appended as
                    // is, so it must begin with "/".
                    StringBuilder url = new StringBuilder(System.getProperty("rbw.server.url", "http://127.0.0.1:18080"));
                    url.append(path);
                    // The first parameter gets '?' and every later one gets '&'. Only values are
                    // encoded, and a null value becomes empty; {a=1, b=null} gives path?a=1&b=, in
                    // HashMap order.
                    char sep = '?';
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        url.append(sep).append(e.getKey()).append('=')
                                .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                        sep = '&';
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try {
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        // A 4xx or 5xx response still has its JSON body read. getErrorStream may
                        // return null, which the loop's null check covers, and an empty body then
                        // fails to parse.
                        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        // read returns -1 at the end of the stream; the loop stops on any count
                        // that is not positive.
                        while (in != null && (n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        // Runs even when reading throws, so the connection is released before the
                        // catch below.
                        conn.disconnect();
                    }
                    // An empty or non-JSON body throws here, leaving json null, so the caller sees
                    // onNetworkError.
                    json = new JSONObject(out.toString("UTF-8"));
                } catch (Exception e) {
                    // Every failure is only logged here, with its path, and is then reported as a
                    // network error.
                    PsdkLog.log("PassportRequester", path + " failed: " + e);
                }
                // With a null callback the request is fire-and-forget and its result is dropped.
                if (callback == null) {
                    return;
                }
                // A final copy is needed because the posted Runnable captures it.
                final JSONObject result = json;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onNetworkError();
                        } else {
                            callback.onResponse(result);
                        }
                    }
                });
            }
        }, "passport-request").start();
    }
}

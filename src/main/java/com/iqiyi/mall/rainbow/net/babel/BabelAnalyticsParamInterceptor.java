/*
 * OkHttp interceptor that rewrites each analytics request before it is sent. intercept builds a
 * fresh map of device, user and time parameters for every request. GET and other non-POST requests
 * get these as extra query parameters. POST requests have their form body parsed: every field
 * except msg is moved, together with the common parameters, onto the URL, and the body is rebuilt
 * with msg only.
 */
package com.iqiyi.mall.rainbow.net.babel;

import android.text.TextUtils;

import com.iqiyi.mall.common.config.AppConfig;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.util.DigestUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

/**
 * 埋点添加公参
 */
public class BabelAnalyticsParamInterceptor implements Interceptor {

    /**
     * Parses a form-encoded string into treeMap and returns a body holding only the raw msg value.
     * For example, "a=1&msg=x%20y&b=2" puts a=1 and b=2 into the map and returns "msg=x%20y", with
     * msg still encoded. Null or empty input is returned unchanged and the map is left as it is.
     */
    static String sortedParameters(String parameters, TreeMap<String, String> treeMap) {
        if (TextUtils.isEmpty(parameters)) {
            return parameters;
        }
        String[] parms = parameters.split("&");
        if (parms == null || parms.length <= 0) {
            return parameters;
        }
        String msg = "";
        for (int index = 0; index < parms.length; index++) {
            if (parms[index] == null) {
                continue;
            }
            String[] kv = parms[index].split("=");
            // A pair is dropped unless it splits into exactly two parts, so "flag", "k=" (the
            // trailing empty part is removed) and "a=b=c" are all lost.
            if (kv == null || 2 != kv.length) {
                continue;
            }
            if ("msg".equals(kv[0])) {
                msg = kv[1];
            } else {
                try {
                    // A later duplicate key overwrites an earlier one. Because the map is seeded
                    // with the common parameters, a body field with the same name replaces the
                    // common value. If decoding fails, the pair is logged and skipped.
                    treeMap.put(kv[0], URLDecoder.decode(kv[1], "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // With no msg field in the body, the result is the bare "msg=".
        parameters = "msg=" + msg;
        return parameters;
    }

    /**
     * A TreeMap keeps the keys sorted, so they are appended to the URL in alphabetical order. de
     * is the MD5 hex of the device ID plus the current millis, so it changes on each request. rn
     * and stime read the clock separately and can differ by a millisecond. dfp is always empty.
     */
    protected Map<String, String> appendGenericParameters() {
        Map<String, String> parameters = new TreeMap<>();
        parameters.put("p1", AppConfig.getInstance().getP1());
        parameters.put("u", DeviceUtil.getDeviceID());
        parameters.put("pu", UserInfoGetter.getInstance().getUserId());
        parameters.put("os", DeviceUtil.getOSVer());
        parameters.put("v", AppConfig.getInstance().getAppVer());
        parameters.put("de", DigestUtil.getInstance().md5Hex(DeviceUtil.getDeviceID() + System.currentTimeMillis()));
        parameters.put("dfp", "");
        parameters.put("rn", String.valueOf(System.currentTimeMillis()));
        parameters.put("stime", Long.toString(System.currentTimeMillis()));
        return parameters;
    }

    protected Request handleGetRequest(Request request, Map<String, String> parameters) {
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // addQueryParameter appends rather than replaces, so a name the request already
            // carries appears twice.
            urlBuilder.addQueryParameter(key, value);
        }
        return request.newBuilder().url(urlBuilder.build()).build();
    }

    protected Request handlePostRequest(Request request, Map<String, String> parameters) throws IOException {
        TreeMap<String, String> treeMap;
        String bodyContent = null;
        RequestBody body = request.body();
        Buffer buffer = new Buffer();
        // Requires a non-null body, which every POST reaching this interceptor is expected to
        // have.
        body.writeTo(buffer);
        String bodyStr = buffer.readUtf8();
        treeMap = new TreeMap<>(parameters);
        bodyContent = sortedParameters(bodyStr, treeMap);
        // The new body is always sent with a form-urlencoded UTF-8 content type, whatever the
        // original type was.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), bodyContent);
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        // The common parameters plus the decoded body fields go onto the URL here, and HttpUrl
        // encodes them again.
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            urlBuilder.addQueryParameter(key, value);
        }
        return request.newBuilder().url(urlBuilder.build()).post(requestBody).build();
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> parameters = appendGenericParameters();
        // The comparison is exact and case-sensitive; every method other than "POST" takes the
        // query-parameter path.
        if (request.method().equals("POST")) {
            request = handlePostRequest(request, parameters);
        } else {
            request = handleGetRequest(request, parameters);
        }
        return chain.proceed(request);
    }
}

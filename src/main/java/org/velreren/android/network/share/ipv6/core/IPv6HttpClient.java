/*
 * Fetches remote settings over HTTP, adding the app's package name, version, OS release and device
 * model as query parameters. fetch builds the parameter map, and buildUrl turns it into a query
 * string appended to the URL. The request's response or error is handed to the caller's callback,
 * or dropped when the callback is null.
 */
package org.velreren.android.network.share.ipv6.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.IHttpCallback;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.velreren.android.network.share.util.PackageUtils;

public class IPv6HttpClient implements IPv6ConfigFetcher {
    Context context;

    public IPv6HttpClient(Context context) {
        this.context = context;
    }

    @Override
    public void fetch(String url, final IPv6FetchCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        HttpRequest.Builder<String> builder = new HttpRequest.Builder<String>();
        builder.url(buildUrl(url, params));
        builder.genericType(String.class);
        builder.build().sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
    }

    public void addCommonParams(Map<String, String> params) {
        if (params != null) {
            params.put("pkg", context.getPackageName());
            params.put("app_v", PackageUtils.getAppVersionName(context));
            params.put("dev_os", URLEncoder.encode(Build.VERSION.RELEASE));
            params.put("dev_ua", URLEncoder.encode(Build.MODEL));
        }
    }

    public String buildUrl(String url, Map<String, String> params) {
        String query = "";
        if (params != null) {
            Set<String> keyset = params.keySet();
            for (String key : keyset) {
                if (!TextUtils.isEmpty(key)) {
                    // Each non-empty key adds key=value& to the query, and HashMap iteration
                    // decides the order of the parameters.
                    query += key + "=" + params.get(key) + "&";
                }
            }
        }

        // Drops the single trailing &.
        int index = query.lastIndexOf("&");
        if (index >= 0 && (index + 1) == query.length()) {
            query = query.substring(0, index);
        }

        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(url)) {
            if (url.contains("?") == false) {
                url += "?" + query;
            } else {
                if (url.endsWith("?") || url.endsWith("&")) {
                    url += query;
                } else {
                    url += "&" + query;
                }
            }
        }
        return url;
    }
}

/*
 * Static helpers for outgoing HTTP requests. signRequest collects the query parameters and the
 * form or multipart fields of an OkHttp request into one map, and buildSignature turns the sorted
 * pairs plus a key into a digest. getUserAgent builds a user agent from app, device, locale and
 * screen details and keeps it in a static field after the first call. bodyToString and
 * responseBodyToString read bodies into strings, the first of them also for signing.
 */
package com.velreren.zt.live.room.net.sign;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.zt.live.base.util.ScreenUtils;
import com.velreren.zt.live.room.LoginHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

public final class RequestSigner {
    /**
     * Slots in order: a fixed version string, app name, system info, OS release, locale, cid, did,
     * platform code and screen size as width*height.
     */
    static String userAgentFormat = "iQiyi/%s-%s(%s;%s;%s;CID:%s;DID:%s;P:%s;SCR:%s)";
    /**
     * Empty until getUserAgent first runs. After that it is reused for every caller, whatever
     * context they pass.
     */
    static String cachedUserAgent = "";


    /**
     * Signs the query and body parameters of the request, sorted by name, with the given key.
     */
    public static String signRequest(Request request, String privateKey) {
        HttpUrl url = request.url();
        // Query and body fields share one map, and a later put with the same name replaces the
        // earlier value. A repeated query name therefore keeps its last value, and a body field
        // overrides a query parameter of the same name.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < url.querySize(); i++) {
            map.put(url.queryParameterName(i), url.queryParameterValue(i));
        }

        RequestBody body = request.body();
        // Bodies of other kinds, and bodies without a content type, add nothing to the map.
        if (body != null && body.contentType() != null) {
            MediaType contentType = body.contentType();

            // Only a body whose content type equals application/x-www-form-urlencoded exactly is
            // read as a FormBody. A type with extra parameters, such as a charset, does not pass
            // this check.
            if (contentType.equals(MediaType.parse("application/x-www-form-urlencoded"))) {
                FormBody fb = (FormBody) body;
                for (int j = 0; j < fb.size(); j++) {
                    String key = fb.name(j);
                    String value = fb.value(j);
                    map.put(key, value);
                }
            } else if (body instanceof MultipartBody) {
                MultipartBody mb = (MultipartBody) body;

                for (MultipartBody.Part part : mb.parts()) {
                    Headers ph = part.headers();

                    // The key comes from the first header value containing form-data; name=. For
                    // form-data; name="title" the prefix and quotes are removed, leaving title. A
                    // part with no such header is stored under the empty key, so such parts
                    // overwrite each other.
                    String key = "";
                    for (int z = 0; z < ph.names().size(); z++) {
                        String headString = ph.value(z);
                        if (headString.contains("form-data; name=")) {
                            key = headString.replace("form-data; name=", "")
                                    .replaceAll("\"", "");
                            break;
                        }
                    }
                    RequestBody pb = part.body();
                    // The part's body is read in full as text.
                    map.put(key, bodyToString(pb));
                }
            }

        }


        return buildSignature(map, privateKey);
    }

    public static String getUserAgent(Context context) {
        // The string is built only once. Later calls return the cached value even if the screen
        // size or locale has changed since.
        if (TextUtils.isEmpty(cachedUserAgent)) {
            cachedUserAgent = (String.format(userAgentFormat, "3.9.0", LoginHelper.getAppName(),
                    getSystemInfo(), Build.VERSION.RELEASE, getLocale(context), LoginHelper.getCid(),
                    LoginHelper.getDid(), LoginHelper.getPlatformCode(),
                    ScreenUtils.getScreenWidth(context) + "*" + ScreenUtils.getScreenHeight(context)));
        }
        return cachedUserAgent;
    }



    private static String buildSignature(Map<String, String> maps, String privateKey) {
        // TreeMap sorts names in natural String order, which is case-sensitive, so uppercase names
        // come before lowercase ones.
        Map<String, String> treeMap = new TreeMap<>(maps);
        StringBuilder stringBuilder = new StringBuilder();
        // Each pair becomes name=value|, and a null or empty value gives name=|. The key is
        // appended last: a=1 and b=2 with key K give a=1|b=2|K, and that string is then digested.
        for (String key : treeMap.keySet()) {
            stringBuilder.append(key).append("=");
            String value = treeMap.get(key);
            if (value == null || value.isEmpty()) {
                value = "";
            }
            stringBuilder.append(value).append("|");
        }
        stringBuilder.append(privateKey);
        return SignDigest.digest(stringBuilder.toString());
    }

    public static String bodyToString(RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            // The whole body is written into an in-memory buffer and then decoded with the content
            // type's charset, or with UTF-8 when there is no content type or it names no charset.
            request.writeTo(buffer);
            final MediaType type = request.contentType();
            if (type != null)
                return buffer.readString(type.charset(Charset.forName("UTF-8")));
            return buffer.readString(Charset.forName("UTF-8"));
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String responseBodyToString(ResponseBody responseBody) {
        StringBuilder result = null;
        if (responseBody != null) {
            BufferedReader bfReader = new BufferedReader(responseBody.charStream());
            result = new StringBuilder();
            String temp;
            try {
                // Each line is followed by \r\n, so a body a\nb comes back as a\r\nb\r\n. A null
                // body gives null, and a read error keeps the lines read so far.
                while ((temp = bfReader.readLine()) != null) {
                    result.append(temp).append("\r\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result == null ? null : result.toString();
    }

    public static String getSystemInfo() {
        // Yields Android_<model>_<release>, which fills the system info slot of the user agent.
        return "Android_" + android.os.Build.MODEL + "_" + Build.VERSION.RELEASE;
    }

    public static String getLocale(Context context) {
        if (context == null) {
            return "";
        }
        // From API 24 the first entry of the configuration's locale list is used; before that, the
        // single locale field. The result is language-country, such as en-US, or en- when no
        // country is set.
        Locale loc = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getResources().getConfiguration().getLocales().get(0) : context.getResources().getConfiguration().locale;
        return loc.getLanguage() + "-" + loc.getCountry();
    }
}

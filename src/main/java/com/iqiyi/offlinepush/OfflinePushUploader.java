/*
 * Registers a device's push token by building the form fields, signing them with an MD5 digest and
 * posting the result to host plus /token/upload; it returns true only for an HTTP 200 answer.
 * Every exception is logged and yields false, and no state is kept between calls.
 */
package com.iqiyi.offlinepush;

import com.iqiyi.commom.log.LogUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/** Registers a device's vendor push token with the offline push service (form POST to /token/upload). */
public class OfflinePushUploader {

    public static boolean upload(String host, String deviceId, int channelId, String token, int platform,
                                 String appVer, int appId, boolean enabled, String signKey) {
        // Insertion order fixes the field order, which both the body and the signed string follow,
        // so reordering puts changes the sign.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("app_id", String.valueOf(appId));
        form.put("app_ver", appVer);
        form.put("channel", String.valueOf(channelId));
        form.put("device_id", deviceId);
        form.put("enabled", enabled ? "1" : "0");
        form.put("platform", String.valueOf(platform));
        form.put("token", token);
        StringBuilder body = new StringBuilder();
        StringBuilder signed = new StringBuilder();
        HttpURLConnection conn = null;
        try {
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                // The signed string takes the raw values with no separators, for example
                // app_id=3app_ver=1.2channel=..., while the body carries URL-encoded values joined
                // by &.
                signed.append(e.getKey()).append('=').append(e.getValue());
            }
            signed.append(signKey == null ? "" : signKey);
            StringBuilder sign = new StringBuilder();
            // Each byte formats as two lowercase hex digits (-1 gives ff), so the sign is always
            // 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", b));
            }
            body.append("&sign=").append(sign);
            conn = (HttpURLConnection) new URL(host + "/token/upload").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            conn.disconnect();
            LogUtils.info("OfflinePushUploader", "upload token result " + code);
            // Other success codes such as 204 still count as failure.
            return code == 200;
        } catch (Exception e) {
            LogUtils.error("upload token failed: " + e);
            if (conn != null) conn.disconnect();
            return false;
        }
    }
}

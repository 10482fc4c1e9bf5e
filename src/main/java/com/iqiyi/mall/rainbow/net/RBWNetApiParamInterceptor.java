/*
 * OkHttp interceptor that rebuilds each request before passing it down the chain. p1 and v are
 * appended to every URL. The auth cookie and the device id are each added only when non-empty,
 * both as query parameters and in one combined Cookie header; when both are empty, no header is
 * set.
 */
package com.iqiyi.mall.rainbow.net;

import android.text.TextUtils;

import com.iqiyi.mall.common.config.AppConfig;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.DeviceUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common parameters to every mall API request: the signed-in user's authcookie, the
 * device id (qyid), platform p1 and version v, as query parameters and as the P00001/QC005
 * cookies.
 */
public class RBWNetApiParamInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String authCookie = UserInfoGetter.getInstance().getUserAuthCookie();
        String qyid = DeviceUtil.getDeviceID();
        HttpUrl.Builder url = request.url().newBuilder()
                .addQueryParameter("p1", AppConfig.getInstance().getP1())
                .addQueryParameter("v", AppConfig.getInstance().getAppVer());
        StringBuilder cookie = new StringBuilder();
        if (!TextUtils.isEmpty(authCookie)) {
            url.addQueryParameter("authcookie", authCookie);
            cookie.append("P00001=").append(authCookie);
        }
        if (!TextUtils.isEmpty(qyid)) {
            url.addQueryParameter("qyid", qyid);
            // The separator goes in only when P00001 is already there, giving "P00001=a; QC005=b"
            // with both values, or "QC005=b" alone.
            if (cookie.length() > 0) cookie.append("; ");
            cookie.append("QC005=").append(qyid);
        }
        Request.Builder builder = request.newBuilder().url(url.build());
        if (cookie.length() > 0) {
            // header replaces any Cookie header the request already had; it does not add a second
            // one.
            builder.header("Cookie", cookie.toString());
        }
        return chain.proceed(builder.build());
    }
}

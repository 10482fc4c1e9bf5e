/*
 * Builds the signed HTTPS URL for the MP4 address request, and supplies headers from
 * PlatformUtil's auth parameters. The path is /tmts/{tvid}/{vid}/ and is followed by a query
 * string. The query carries a seconds timestamp, type=mp4, platform values, qd_v and src, an auth
 * cookie when one exists, and uid. It also carries a rate when one is given and a dfp value
 * outside domestic mode. Everything built so far is signed, and the signature is appended last as
 * vf.
 */
package com.iqiyi.video.qyplayersdk.mp4request;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.DfpProvider;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.android.corejar.strategy.ClientStrategy;
import org.velreren.android.coreplayer.passport.PassportManager;
import org.velreren.context.UrlSigner;
import org.velreren.context.mode.AreaModeHelper;
import org.velreren.context.utils.PlatformUtil;

public class Mp4RealAddrRequest extends PlayerRequestSafeImpl {

    /**
     * Sent unchanged as the qd_v parameter.
     */
    private int qdVersion = 1;

    public Mp4RealAddrRequest() {

        // Declares the response as a String, which is the type Mp4ResponseAdapter produces.
        setGenericType(String.class);
    }

    @Override
    public Map<String, String> getRequestHeader() {
        return PlatformUtil.getAuthParams(PlayerGlobalStatus.playerGlobalContext);
    }

    private String getSrc(Context context) {
        return PlatformUtil.getPlatformCode(context);
    }

    @Override
    public String buildRequestUrl(Context context, Object... args) {

        // args: tvid, vid, rate
        StringBuffer buf = new StringBuffer("/tmts");
        // args must hold at least three elements, or the index access throws. A null tvid or vid
        // drops its path segment. For example, tvid "100" and vid "ab" give "/tmts/100/ab/", and a
        // null vid also drops the trailing slash.
        buf.append(null == args[0] ? "" : "/" + args[0]);
        buf.append(null == args[1] ? "" : "/" + args[1] + "/");
        String rate = null == args[2] ? "" : "" + args[2];

        // 秒级时间戳
        String time = String.valueOf(System.currentTimeMillis());
        // Cutting the last three digits turns milliseconds into whole seconds, so "12345678"
        // becomes "12345".
        time = time.substring(0, time.length() - 3);

        buf.append('?');
        buf.append("tm");
        buf.append('=');
        buf.append(time);
        buf.append('&');
        buf.append("type");
        buf.append('=');
        buf.append("mp4");
        buf.append('&');
        buf.append("agenttype");
        buf.append('=');
        buf.append(PlatformUtil.getSubPlatform(context));
        buf.append('&');
        buf.append("qd_v");
        buf.append('=');
        buf.append(qdVersion + "");
        buf.append('&');
        buf.append("src");
        buf.append('=');
        buf.append(getSrc(context));
        // p is added only when the auth cookie is non-empty, while uid is always present and is
        // empty when there is no user id.
        if (!TextUtils.isEmpty(PassportManager.getAuthCookie())) {
            buf.append('&');
            buf.append("p");
            buf.append('=');
            buf.append(PassportManager.getAuthCookie());
        }
        String uid = PassportManager.getUserId();
        buf.append('&');
        buf.append("uid");
        buf.append('=');
        buf.append(null == uid ? "" : uid);
        // A null args[2] leaves rate empty, so the rate parameter is left out.
        if (!TextUtils.isEmpty(rate)) {
            buf.append('&');
            buf.append("rate");
            buf.append('=');
            buf.append(rate);
        }
        // dfp is sent only when AreaModeHelper reports a non-domestic mode.
        if (!AreaModeHelper.isDomestic()) {
            buf.append('&');
            buf.append("dfp");
            buf.append('=');
            buf.append(DfpProvider.getDfp());
        }
        String track  = String.valueOf(268435456);
        buf.append('&');
        buf.append("k_ft1");
        buf.append('=');
        buf.append(track);

        // 对已拼接的参数签名
        String clientType = ClientStrategy.getInstance().getClientType().getValue() + "";
        // The signature covers the path and every parameter appended above, but not the scheme or
        // host. A parameter meant to be signed must therefore be added before this line, and vf
        // must stay appended after it.
        String sign = UrlSigner.sign(context, buf.toString(), clientType);

        buf.append('&');
        buf.append("vf");
        buf.append('=');
        buf.append(sign);

        String schema = "https://";
        String host = "media-api.example";

        // The scheme and host are prepended only after signing, so changing them does not alter
        // the signed text.
        String url = schema + host +buf.toString();

        PlayerLog.verbose("PLAY_SDK_V_PLAY", "MP4RealAddrRequest", "request url len = ", url.length());

        return url;
    }

}

/*
 * Builds the URL for a batch delete. buildQidanKey joins the ids into one key list, and the query
 * also carries the auth cookie, an anti-CSRF token derived from that cookie, the client version,
 * the user agent, the network type and the OS version, with the common parameters appended last.
 */
package com.iqiyi.video.qyplayersdk.subscribe;

import android.content.Context;

import com.velreren.baselib.security.AntiCsrfUtils;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.util.NetworkUtils;
import org.velreren.android.coreplayer.passport.PassportManager;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlParamUtils;

public class DeleteBatchRequest extends PlayerRequestSafeImpl {

    // Builds "prefix@id" for every comma-separated id; null when any input is empty.
    private String buildQidanKey(String ids, String prefix, String suffix) {
        // Suffix must be non-empty for a result, even though it does not appear in the built key.
        if (BaseUtils.isEmpty(ids) || BaseUtils.isEmpty(prefix) || BaseUtils.isEmpty(suffix)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String[] split = ids.split(",");
        if (split != null && split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                // Example: ids "11,12" with prefix "p" give "p@11,p@12".
                sb.append(prefix + "@" + split[i]);
                if (i < split.length - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        if (BaseUtils.isEmptyArray(params, 3)) {
            return "";
        }
        String ids = "" + params[0];
        String prefix = "" + params[1];
        String suffix = "" + params[2];
        // The cookie is read once so that the cookie sent and the token generated from it always
        // match.
        String authCookie = PassportManager.getAuthCookie();
        return UrlParamUtils.appendCommonParams(context, "https://subscription.example/apis/mbd/reg/deletebatch.action?authcookie=" + authCookie + "&antiCsrf=" + AntiCsrfUtils.generate(authCookie) + "&agent_type=21&qidanKey=" + buildQidanKey(ids, prefix, suffix) + "&version=" + QyContext.getClientVersion(QyContext.getAppContext()) + "&ua=" + DeviceUtil.getUserAgent() + "&network=" + NetworkUtils.getNetWorkType(QyContext.getAppContext()) + "&os=" + DeviceUtil.getOsVersion(), 0);
    }
}

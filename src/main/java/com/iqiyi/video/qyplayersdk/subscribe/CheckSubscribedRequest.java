/*
 * Builds the URL that asks whether items are subscribed. buildItemList tags each comma-separated
 * id with the suffix to form the items list, which is placed in the query next to the auth cookie
 * before the common parameters are appended.
 */
package com.iqiyi.video.qyplayersdk.subscribe;

import android.content.Context;

import com.velreren.baselib.utils.BaseUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.android.coreplayer.passport.PassportManager;
import org.velreren.context.utils.UrlParamUtils;

public class CheckSubscribedRequest extends PlayerRequestSafeImpl {

    // Builds "id_suffix" for every comma-separated id; null when any input is empty.
    private String buildItemList(String ids, String suffix) {
        if (BaseUtils.isEmpty(ids) || BaseUtils.isEmpty(suffix)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String[] split = ids.split(",");
        if (split != null && split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                // Example: ids "101,102" with suffix "7" give "101_7,102_7"; a comma goes only
                // between items, never after the last.
                sb.append(split[i] + "_" + suffix);
                if (i < split.length - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        // The count of 2 matches the two arguments read below, ids and suffix.
        if (BaseUtils.isEmptyArray(params, 2)) {
            return "";
        }
        // String concatenation turns a null argument into the text "null", which then passes the
        // emptiness check in buildItemList.
        String ids = "" + params[0];
        String suffix = "" + params[1];
        return UrlParamUtils.appendCommonParams(context, "https://subscription.example/dingyue/api/areSubscribed.action?authcookie=" + PassportManager.getAuthCookie() + "&agent_type=21&items=" + buildItemList(ids, suffix), 0);
    }
}

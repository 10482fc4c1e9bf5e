/*
 * Builds the URL for saving items to watch later. buildSaveKeys wraps each comma-separated id with
 * the prefix and suffix, and the joined list is sent with the auth cookie before the common
 * parameters are appended.
 */
package com.iqiyi.video.qyplayersdk.subscribe;

import android.content.Context;

import com.velreren.baselib.utils.BaseUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.android.coreplayer.passport.PassportManager;
import org.velreren.context.utils.UrlParamUtils;

public class SaveWatchLaterRequest extends PlayerRequestSafeImpl {

    // Builds "prefix@id@suffix" for every comma-separated id; null when any input is empty.
    private String buildSaveKeys(String ids, String prefix, String suffix) {
        if (BaseUtils.isEmpty(ids) || BaseUtils.isEmpty(prefix) || BaseUtils.isEmpty(suffix)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String[] split = ids.split(",");
        if (split != null && split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                // Example: ids "11,12", prefix "p" and suffix "s" give "p@11@s,p@12@s".
                sb.append(prefix + "@" + split[i] + "@" + suffix);
                if (i < split.length - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        // The count of 3 matches the three arguments read below; all three must then be non-empty
        // for buildSaveKeys to return a list.
        if (BaseUtils.isEmptyArray(params, 3)) {
            return "";
        }
        String ids = "" + params[0];
        String prefix = "" + params[1];
        String suffix = "" + params[2];
        return UrlParamUtils.appendCommonParams(context, "https://subscription.example/apis/watchlater/savebatch.action?authcookie=" + PassportManager.getAuthCookie() + "&agent_type=21&qidanKey=" + buildSaveKeys(ids, prefix, suffix), 0);
    }
}

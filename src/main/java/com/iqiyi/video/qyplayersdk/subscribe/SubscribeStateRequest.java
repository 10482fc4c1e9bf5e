/*
 * Builds the URL that asks for the count and state of subscriptions. The current auth cookie and
 * the given subscription keys go into a fixed query, and the shared common parameters are then
 * appended to it.
 */
package com.iqiyi.video.qyplayersdk.subscribe;

import android.content.Context;

import com.velreren.baselib.utils.BaseUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.android.coreplayer.passport.PassportManager;
import org.velreren.context.utils.UrlParamUtils;

public class SubscribeStateRequest extends PlayerRequestSafeImpl {

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        // When isEmptyArray rejects the arguments for a count of 1, an empty URL is returned
        // instead.
        if (BaseUtils.isEmptyArray(params, 1)) {
            return "";
        }
        String subKeys = "" + params[0];
        return UrlParamUtils.appendCommonParams(context, "https://subscription.example/services/subscribe/countAndState.htm?authcookie=" + PassportManager.getAuthCookie() + "&subType=2&agentType=21&subKeys=" + subKeys, 0);
    }
}

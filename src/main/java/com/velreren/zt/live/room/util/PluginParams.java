/*
 * Builds the JSON strings that launch two business plugins: one carries a video id plus a circle
 * id and user id, the other carries cashier options. Each nests a biz_params object whose inner
 * values are query-style strings joined with "&".
 */
package com.velreren.zt.live.room.util;

import android.content.Context;

import com.velreren.zt.live.base.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginParams {

    public static String buildMpParams(String uid, String circleId,String tvId) {
        try {
            JSONObject business_params = new JSONObject();
            business_params.put("biz_plugin", "qiyimp");
            business_params.put("biz_id", "113");
            JSONObject biz_params = new JSONObject();
            StringBuffer bizSt = new StringBuffer();
            // For tvId "123" this yields "tv_id=123&from_type=lvroom&from_subtype=lvrestar"; a
            // null argument is appended as the text "null".
            bizSt.append("tv_id").append("=").append(tvId).append("&");
            bizSt.append("from_type").append("=").append("lvroom").append("&");
            bizSt.append("from_subtype").append("=").append("lvrestar");
            biz_params.put("biz_statistics", bizSt);
            biz_params.put("biz_sub_id", "1");
            StringBuffer sb = new StringBuffer();
            sb.append("circleId").append("=").append(circleId).append("&");
            sb.append("uid").append("=").append(uid);
            biz_params.put("biz_dynamic_params", sb);
            business_params.put("biz_params", biz_params);
            return business_params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSON failure this method returns null, while buildPayParams returns an empty
        // string, so callers have to handle both.
        return null;
    }

    public static String buildPayParams(Context context, String fc, String vipCashierType, String appoint) {
        JSONObject business_params = null;
        try {
            business_params = new JSONObject();
            business_params.put("biz_plugin", "qiyipay");
            business_params.put("biz_id", "101");
            JSONObject biz_params = new JSONObject();
            biz_params.put("biz_sub_id", "1");
            StringBuffer bizSt = new StringBuffer();
            // The output order differs from the argument order: vipCashierType, appoint, then fc,
            // as in "vipCashierType=a&appoint=b&fc=c".
            bizSt.append("vipCashierType").append("=").append(vipCashierType).append("&");
            bizSt.append("appoint").append("=").append(appoint).append("&");
            bizSt.append("fc").append("=").append(fc);

            // The query string goes under a key named biz_params inside the outer biz_params
            // object.
            biz_params.put("biz_params", bizSt);
            business_params.put("biz_params", biz_params);
            return business_params.toString();
        } catch (JSONException e) {
            Logger.e("live_interact_vote", e.getMessage());
        }
        return "";
    }
}

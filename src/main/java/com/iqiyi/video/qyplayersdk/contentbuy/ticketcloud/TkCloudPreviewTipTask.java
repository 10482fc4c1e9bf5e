package com.iqiyi.video.qyplayersdk.contentbuy.ticketcloud;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.velreren.baselib.utils.BaseUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.android.corejar.model.tkcloud.TkCloudInfo;

/**
 * Asks the ticket cloud which preview tips go with a video (params[0]: its aid); the answer is
 * text for {@link #parseCloudInfo}.
 */
public class TkCloudPreviewTipTask extends PlayerRequestSafeImpl {

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        if (BaseUtils.isEmptyArray(params, 1)) {
            return "";
        }
        return "https://tkcloud.example/preview/tips?aid=" + params[0];
    }

    /** The tips in the answer, or null when it is not such JSON. */
    public static TkCloudInfo parseCloudInfo(String json) {
        try {
            return new Gson().fromJson(json, TkCloudInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}

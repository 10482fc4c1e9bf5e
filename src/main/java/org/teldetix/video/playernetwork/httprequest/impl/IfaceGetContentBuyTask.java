package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;

/**
 * Asks the content cashier what a program costs and how it can be bought (params[0]: its aid);
 * the answer ({code, data}) becomes the buy info the pay mask shows.
 */
public class IfaceGetContentBuyTask extends PlayerRequestSafeImpl {

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        if (params == null || params.length < 1) {
            return "";
        }
        return "https://serv.vip.video.example/services/contentBuy.action?version=6.0&platformType=phone&aid="
                + params[0];
    }

    /** The buy info in the answer; its data is null when the answer is not such JSON. */
    public BuyInfo updateBuyInfo(Object response) {
        BuyInfo info = new BuyInfo();
        try {
            JsonObject json = JsonParser.parseString(String.valueOf(response)).getAsJsonObject();
            if (json.has("data") && json.get("data").isJsonObject()) {
                info.mQiyiComBuyData = new Gson().fromJson(json.get("data"), QiyiComBuyData.class);
            }
        } catch (RuntimeException e) {
            info.mQiyiComBuyData = null;
        }
        return info;
    }
}

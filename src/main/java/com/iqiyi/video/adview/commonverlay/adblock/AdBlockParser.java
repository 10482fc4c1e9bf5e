/*
 * Turns an ad block response, given as text or as a JSON object, into an AdBlockList. parseJson
 * builds the object and hands it to parse. parse checks the code field, reads the top-level
 * timestamp and passes the data object to parseData. parseData fills the version strings from
 * base, then parses each adBlockList entry through UiInfoParser. Malformed text, a rejected code
 * or a missing data object yield null, while bad individual entries are only skipped.
 */
package com.iqiyi.video.adview.commonverlay.adblock;

import android.text.TextUtils;

import com.iqiyi.video.adview.commonverlay.adblock.uiinfo.UiInfo;
import com.iqiyi.video.adview.commonverlay.adblock.uiinfo.UiInfoParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.exception.ExceptionReporter;

public class AdBlockParser {
    private final JsonParser<UiInfo> blockParser = new UiInfoParser();

    /**
     * 解析广告block列表
     *
     * @param jsonObject 广告block列表json对象
     */
    private AdBlockList parseData(JSONObject jsonObject) {
        // Without a data object there is nothing to build, so parse receives null and the
        // timestamp is dropped.
        if (jsonObject == null) {
            return null;
        }

        AdBlockList adBlockList = new AdBlockList();

        parseBase(adBlockList, jsonObject);

        parseBlockList(adBlockList, jsonObject);

        return adBlockList;
    }

    public AdBlockList parseJson(String json) {
        try {
            return parse(new JSONObject(json));
        } catch (JSONException e) {
            // Malformed text is reported and null is returned, so callers need a null check.
            ExceptionReporter.printStackTrace(e);
        }
        return null;
    }

    private void parseBlockList(AdBlockList adBlockList, JSONObject jsonObject) {
        JSONArray jsonBlocks = jsonObject.optJSONArray("adBlockList");
        if (jsonBlocks == null || jsonBlocks.length() == 0) {
            return;
        }

        // Entries that are not objects, or that UiInfoParser rejects for lacking a UIInfo object,
        // are skipped; the rest keep their array order.
        for (int i = 0; i < jsonBlocks.length(); i++) {
            JSONObject jsonBlock = jsonBlocks.optJSONObject(i);
            if (jsonBlock == null) {
                continue;
            }

            UiInfo uiInfo = blockParser.parse(jsonBlock);
            if (uiInfo == null) {
                continue;
            }

            adBlockList.addBlock(uiInfo);
        }
    }

    /**
     * 解析广告block列表
     *
     * @param jsonObject 广告block列表json对象
     */
    public AdBlockList parse(JSONObject jsonObject) {
        // A response whose code field does not match the expected value is rejected before its
        // data is read.
        String code = jsonObject.optString("code");
        if (!TextUtils.equals(code, "")) {
            return null;
        }

        JSONObject jsonData = jsonObject.optJSONObject("data");
        // optLong gives 0 when timestamp is absent or not numeric.
        long timestamp = jsonObject.optLong("timestamp");
        AdBlockList adBlockList = parseData(jsonData);
        if (adBlockList != null) {
            adBlockList.timestamp = timestamp;
        }
        return adBlockList;
    }

    private void parseBase(AdBlockList adBlockList, JSONObject jsonObject) {
        JSONObject jsonBase = jsonObject.optJSONObject("base");
        if (jsonBase == null) {
            return;
        }
        adBlockList.fileVersion = jsonBase.optString("fileVersion");
        adBlockList.protocolVersion = jsonBase.optString("protocolVersion");
    }
}

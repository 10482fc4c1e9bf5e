/*
 * Parses one ad block entry: it requires a UIInfo object and builds its layout tree with a single
 * reused FlexLayoutParser.
 */
package com.iqiyi.video.adview.commonverlay.adblock.uiinfo;

import com.iqiyi.video.adview.commonverlay.adblock.JsonParser;
import com.iqiyi.video.adview.commonverlay.adblock.layout.FlexLayout;
import com.iqiyi.video.adview.commonverlay.adblock.layout.FlexLayoutParser;

import org.json.JSONObject;

public class UiInfoParser implements JsonParser<UiInfo> {
    private final JsonParser<FlexLayout> layoutParser = new FlexLayoutParser();

    @Override
    public UiInfo parse(JSONObject jsonObject) {
        UiInfo uiInfo = new UiInfo();

        jsonObject.optString("");
        jsonObject.optString("blockid");
        JSONObject jsonLayout = jsonObject.optJSONObject("UIInfo");
        if (jsonLayout == null) {
            return null;
        }

        // If UIInfo lacks a data object, the layout is null, but the UiInfo is still returned and
        // kept in the list.
        uiInfo.layout = layoutParser.parse(jsonLayout);
        return uiInfo;
    }

}

/*
 * Holds a VIP type id and a promotion flag, which fromJson fills from a JSON object.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用于记录VIP 类型 的可以显示的信息
 */
public class VipTypeDisplay implements Serializable {
    public boolean promotion;
    public int typeId;

    @Override
    public String toString() {
        return "VipTypeDisplay{" +
                "promotion='" + promotion + "'" +
                "typeId='" + typeId + "'" +
                '}';
    }

    /**
     * Uses the opt getters, so a missing or mistyped key gives false or 0 instead of throwing; a
     * null jsonObject throws NullPointerException.
     */
    public static VipTypeDisplay fromJson(JSONObject jsonObject) {
        VipTypeDisplay vipTypeDisplay = new VipTypeDisplay();
        vipTypeDisplay.promotion = jsonObject.optBoolean("promotion");
        vipTypeDisplay.typeId = jsonObject.optInt("typeId");
        return vipTypeDisplay;
    }
}

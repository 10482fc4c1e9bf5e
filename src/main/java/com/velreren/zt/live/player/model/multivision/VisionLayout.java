/*
 * Derives the multi-view screen geometry and per-item extras from the layout JSON string in
 * MultiVisionInfo. compute first runs parseConfig, which resets the defaults and then reads the
 * optional mainRatio and padding. parseConfig also assigns each item an image and a charge
 * registration from maps keyed by item id. compute then sizes a main view spanning mainRatio of
 * the screen's longer side, and derives from it a side margin and a bottom offset. The getters
 * return the results of the last compute call, and return 0 before the first one.
 */
package com.velreren.zt.live.player.model.multivision;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.zt.live.base.util.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VisionLayout {

    private float mainRatio;
    private float padding;
    private int sideMargin;
    private int bottomOffset;

    public float getPadding() {
        return padding;
    }

    public int getSideMargin() {
        return sideMargin;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }

    private void parseConfig(MultiVisionInfo multiVisionInfo) {
        // Defaults are reset on every call, so values from an earlier layout never carry over. The
        // default padding is 21 / 3 = 7.
        mainRatio = 0.82f;
        padding = 21 / 3.0f;
        if (multiVisionInfo == null || TextUtils.isEmpty(multiVisionInfo.getLayout())) {
            return;
        }

        try {
            JSONObject config = new JSONObject(multiVisionInfo.getLayout());
            // If the layout string is empty, parsing returns early and mainRatio keeps its default
            // value of 0.82.
            mainRatio = (float) config.optDouble("mainRatio", 0.82);
            padding = (float) config.optDouble("padding", 21) / 3.0f; // 缩小为1/3

            // 获取图标地址与收费信息
            JSONObject mapImage = config.optJSONObject("visionImage");
            JSONObject mapCharge = config.optJSONObject("chargeRegistration");
            if (multiVisionInfo.getItems() != null) {
                for (MultiVisionInfo.VisionItem item : multiVisionInfo.getItems()) {
                    if (mapImage != null) {
                        // optString returns an empty string when the map lacks this id, so an
                        // unlisted item's earlier image is replaced with "".
                        item.setImage(mapImage.optString(String.valueOf(item.getId())));
                    }
                    if (mapCharge != null) {
                        item.setChargeRegistration(mapCharge.optString(String.valueOf(item.getId())));
                    }
                }
            }
        } catch (JSONException e) {
            // On malformed JSON, values assigned before the failure stay changed and the rest keep
            // their default values.
            e.printStackTrace();
        }

    }

    void compute(Context context, MultiVisionInfo multiVisionInfo) {
        // With a null argument, nothing is recomputed and the values from the previous call stay
        // as they were.
        if (context == null || multiVisionInfo == null) {
            return;
        }
        parseConfig(multiVisionInfo); // 解析配置
        final int width = ScreenUtils.getScreenWidth(context);
        final int height = ScreenUtils.getScreenHeight(context);
        // Taking the max and min makes the result the same in portrait and landscape.
        int maxSize = Math.max(width, height);
        int minSize = Math.min(width, height);

        // Worked example for a 1920x1080 screen with mainRatio 0.82: mainViewWidth = (int) 1574.4
        // = 1574, and scaledMainWidth = (int) (1574 * 0.5625) = 885.
        final int mainViewWidth = (int) (maxSize * mainRatio);
        final float ratio = 9.0f / 16.0f;
        final int scaledMainWidth = (int) (mainViewWidth * ratio);
        // Continuing the example: sideMargin = (1080 - 885) / 2 - 1 = 97 - 1 = 96, using integer
        // division. When the 16:9 height is not smaller than the short side, the margin is 0.
        sideMargin = minSize > scaledMainWidth ? (minSize - scaledMainWidth) / 2 - 1 : 0;
        // In the example this is 1920 - 1574 = 346, the part of the long side left over by the
        // main view.
        bottomOffset = maxSize - mainViewWidth;
    }
}

/*
 * Gson model of a multi-view live stream: a flag, a view count, the view items, a layout JSON
 * string and per-view charge entries. After deserialization, call applyLayout. It first has
 * VisionLayout parse the layout string, which sets each item's image and charge registration and
 * computes screen geometry. It then copies each charge entry's status onto the item with the
 * matching id. Until applyLayout runs, items keep chargeStatus 0 and no image or registration.
 */
package com.velreren.zt.live.player.model.multivision;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MultiVisionInfo {
    /**
     * Only the value 1 makes isMultiVision true; a missing field reads as 0, which means single
     * view.
     */
    @SerializedName("ismv")
    private int multiVision;
    @SerializedName("num")
    private int count;
    @SerializedName("vs")
    private List<VisionItem> items;
    @SerializedName("layout")
    private String layout;
    @SerializedName("charges")
    private List<ChargeInfo> charges; // 收费信息列表

    public static class VisionItem {
        @SerializedName("name")
        private String visionName;
        @SerializedName("id")
        private int visionId;
        private String image;
        private int rank;
        /**
         * Being transient, Gson neither reads nor writes this field; nothing in this class sets
         * it.
         */
        public transient int index;

        /**
         * Filled by applyLayout from the matching ChargeInfo; it stays 0 when no charge entry has
         * this item's id.
         */
        private int chargeStatus;
        private String chargeRegistration; // 收费信息

        public void setImage(String image) {
            this.image = image;
        }

        public int getRank() {
            return rank;
        }

        public int getId() {
            return visionId;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return visionName;
        }

        public int getChargeStatus() {
            return chargeStatus;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getChargeRegistration() {
            return chargeRegistration;
        }

        public void setChargeRegistration(String chargeRegistration) {
            this.chargeRegistration = chargeRegistration;
        }
    }

    // 收费信息
    public static class ChargeInfo {
        @SerializedName("value")
        private String value;   // 视角 id
        @SerializedName("status")
        private int status;     // 收费状态
    }

    public VisionLayout visionLayout = new VisionLayout();

    public String getLayout() {
        return layout;
    }

    public List<VisionItem> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    public boolean isMultiVision() {
        return multiVision == 1;
    }

    public void applyLayout(Context context) {
        visionLayout.compute(context, this); // 解析布局并计算尺寸

        // 给 VisionItem 复制 chargeStatus 字段
        if (items != null && charges != null) {
            for (VisionItem item : items) {
                for (ChargeInfo charge : charges) {
                    // Ids are compared as text, so item id 12 becomes "12" and matches a charge
                    // whose value is "12". TextUtils.equals treats a null value as no match. The
                    // break keeps the first matching charge, and items with no match keep their
                    // current status.
                    if (TextUtils.equals(String.valueOf(item.visionId), charge.value)) {
                        item.chargeStatus = charge.status;
                        break;
                    }
                }
            }
        }
    }
}

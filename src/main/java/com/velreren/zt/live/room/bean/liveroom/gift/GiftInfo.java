/*
 * Describes one gift: id, name, icon and animated file, price, type, sort order, combo button time
 * and the count left. It may also carry batch choices. Only giftLeftNumber has a setter, so the
 * remaining count can change in place while the rest stays as loaded.
 */
package com.velreren.zt.live.room.bean.liveroom.gift;

import java.util.ArrayList;

public class GiftInfo {
    private String giftId;
    private int comboBtnTime;
    private String giftName;
    private String giftIconFile;
    private String giftGifFile;
    private long giftPrice;
    private int giftLeftNumber;
    private int giftType;
    private int order;
    private ArrayList<BatchInfo> batchInfos;

    public String getGiftId() {
        return giftId;
    }

    public int getComboBtnTime() {
        return comboBtnTime;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftIconFile() {
        return giftIconFile;
    }

    public String getGiftGifFile() {
        return giftGifFile;
    }

    public long getGiftPrice() {
        return giftPrice;
    }

    public int getGiftLeftNumber() {
        return giftLeftNumber;
    }

    /**
     * Changes the held count without building a new GiftInfo.
     */
    public void setGiftLeftNumber(int giftLeftNumber) {
        this.giftLeftNumber = giftLeftNumber;
    }

    public int getGiftType() {
        return giftType;
    }

    public int getOrder() {
        return order;
    }

    public ArrayList<BatchInfo> getBatchInfos() {
        return batchInfos;
    }


    /**
     * One batch choice: a number of gifts and its label text.
     */
    public static class BatchInfo {
        private int number;
        private String desc;

        public int getNumber() {
            return number;
        }

        public String getDesc() {
            return desc;
        }
    }
}

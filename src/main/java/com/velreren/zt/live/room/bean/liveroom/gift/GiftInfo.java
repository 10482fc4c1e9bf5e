package com.velreren.zt.live.room.bean.liveroom.gift;

import java.util.ArrayList;

public class GiftInfo {
    private String giftId;
    private int comboBtnTime;
    private String giftName;
    private String giftIconFile;
    private String giftGifFile;
    private String giftPrice;
    private String giftLeftNumber;
    private String giftType;
    private String order;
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

    public String getGiftPrice() {
        return giftPrice;
    }

    public String getGiftLeftNumber() {
        return giftLeftNumber;
    }

    public String getGiftType() {
        return giftType;
    }

    public String getOrder() {
        return order;
    }

    public ArrayList<BatchInfo> getBatchInfos() {
        return batchInfos;
    }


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

package com.velreren.zt.live.room.bean.liveroom.gift;

public class GiftPresentResult {
    private String giftId;
    private int giftPay;
    private boolean fake;
    private String fakeExt;
    private String giftNumber;
    private String boxId;
    private String subMsgType;
    private String receiverId;
    private String giftLeftNumber;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftPay(int giftPay) {
        this.giftPay = giftPay;
    }

    public boolean isFake() {
        return fake;
    }

    public String getFakeExt() {
        return fakeExt;
    }

    public String getGiftNumber() {
        return giftNumber;
    }

    public String getBoxId() {
        return boxId;
    }

    public String getSubMsgType() {
        return subMsgType;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getGiftLeftNumber() {
        return giftLeftNumber;
    }

}

/*
 * Result of presenting a gift: the gift id, count, remaining count, box id and sub-message type,
 * plus a fake flag with a MsgGiftInfo. Only giftPay and receiverId have setters; the other fields
 * have getters only.
 */
package com.velreren.zt.live.room.bean.liveroom.gift;

import com.velreren.zt.live.room.chat.MsgGiftInfo;

public class GiftPresentResult {
    private String giftId;
    private int giftPay;
    private boolean fake;
    private MsgGiftInfo fakeExt;
    private int giftNumber;
    private long boxId;
    private String subMsgType;
    private String receiverId;
    private int giftLeftNumber;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftPay(int giftPay) {
        this.giftPay = giftPay;
    }

    public boolean isFake() {
        return fake;
    }

    public MsgGiftInfo getFakeExt() {
        return fakeExt;
    }

    public int getGiftNumber() {
        return giftNumber;
    }

    public long getBoxId() {
        return boxId;
    }

    public String getSubMsgType() {
        return subMsgType;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public int getGiftLeftNumber() {
        return giftLeftNumber;
    }

}

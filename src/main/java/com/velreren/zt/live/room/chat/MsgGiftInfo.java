/*
 * Gift details inside a message's extra info, read by Gson by field name. The setters let code
 * build or change one locally; a missing count reads as 0 and missing strings as null.
 */
package com.velreren.zt.live.room.chat;

/** The gift a gift message (type 2000) shows: which gift and how many. */
public class MsgGiftInfo {
    private String giftId;
    private int giftNumber;
    private String giftName;
    private String giftIcon;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getGiftNumber() {
        return giftNumber;
    }

    public void setGiftNumber(int giftNumber) {
        this.giftNumber = giftNumber;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }
}

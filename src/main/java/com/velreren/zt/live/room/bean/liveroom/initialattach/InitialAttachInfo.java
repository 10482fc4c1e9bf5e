/*
 * Holds per-user state attached when entering a room. This covers entry permission, the free gift,
 * a list of colour values, fans and dress info, and follow state. It also holds the unread comment
 * count, achievement status, subscription state and a subscribe list. Subscription is kept twice,
 * as a raw string and a boolean, and only setSubscribed keeps the two in step.
 */
package com.velreren.zt.live.room.bean.liveroom.initialattach;

import java.util.List;

import com.velreren.zt.live.room.chat.MsgJsonStr;

public class InitialAttachInfo {
    private boolean permitEntry;
    private boolean reqFromResume;
    private FreeGift freeGift;
    private List<Long> dmColors;
    private FansInfo fansInfo;
    private MsgJsonStr dressInfo;
    private boolean follow;
    private int unreadComment;
    private String achievementStatusData;
    private boolean subscribe;
    /**
     * The raw form of subscribe. Change it only through setSubscribed so the boolean matches.
     */
    private String isSubscribed;
    private SubscribeList subScribeList;

    public boolean isPermitEntry() {
        return permitEntry;
    }

    public boolean isReqFromResume() {
        return reqFromResume;
    }

    public FreeGift getFreeGift() {
        return freeGift;
    }

    public List<Long> getDmColors() {
        return dmColors;
    }

    public void setFansInfo(FansInfo fansInfo) {
        this.fansInfo = fansInfo;
    }

    public void setDressInfo(MsgJsonStr dressInfo) {
        this.dressInfo = dressInfo;
    }

    public FansInfo getFansInfo() {
        return fansInfo;
    }

    public void setReqFromResume(boolean reqFromResume) {
        this.reqFromResume = reqFromResume;
    }

    public boolean isFollow() {
        return follow;
    }

    public int getUnreadComment() {
        return unreadComment;
    }

    public String getAchievementStatusData() {
        return achievementStatusData;
    }

    /**
     * Stores the string, then derives the flag. "1" gives true, while "0", any other text or null
     * gives false.
     */
    public void setSubscribed(String subscribed) {
        this.isSubscribed = subscribed;
        this.subscribe = "1".equals(subscribed);
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public String getIsSubscribed() {
        return isSubscribed;
    }

    public SubscribeList getSubScribeList() {
        return subScribeList;
    }

}

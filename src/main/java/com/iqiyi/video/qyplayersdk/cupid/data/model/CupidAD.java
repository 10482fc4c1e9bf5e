/*
 * Holds one ad of a slot as private fields read through getters, with the creative kept as the
 * type parameter T so a caller gets it already typed. Only the click-through URL, the
 * click-through type and the two download-type-ad flags have setters; every other field can only
 * be read from outside. The class keeps no rules between its fields: each getter returns its field
 * as stored, and getKey only widens the ad id. The two nested classes are open holders with public
 * fields and no checks.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

import com.norvabex.cupid.constant.CupidClickThroughType;

/** One ad of a slot from the ad engine, with its creative of type T (PreAD for roll ads). */
public class CupidAD<T> {
    /**
     * Read both by getAdId and, widened to long, by getKey, so the id and the key cannot drift
     * apart.
     */
    private int adId;
    private int slotId;
    private int slotType;
    private String clickThroughUrl;
    /**
     * A raw int kept beside the enum adClickType; the two are separate fields, and
     * setClickThroughType changes only this one.
     */
    private int clickThroughType;
    private int deliverType;
    private int duration;
    private int skippableTime;
    private String dspName;
    private String tunnel;
    private String adExtrasInfo;
    private int videoType;
    private boolean hasSkipRoll;
    /**
     * Stored and returned as T with no check, so under erasure a creative of another class fails
     * only at the caller that uses it as T.
     */
    private T creativeObject;
    private int actionType;
    private String appDescription;
    private String appIcon;
    private String appName;
    private String buttonTitle;
    private ClickAreaEvent clickAreaEvent;
    private int cloudGamePlayerBack;
    private String cloudGameRegis;
    private int cloudGaming;
    private String deeplink;
    private int liveFollowState;
    private int orderChargeType;
    private String packageName;
    private String porBannerEndColor;
    private String porBannerStartColor;
    private String preLoadUrl;
    private String toast;
    private boolean acceleratable;
    private boolean forceQuitFullScreenForDownloadAd;
    private boolean touchAd;
    private CupidClickThroughType adClickType;
    private String negativeFeedbackConfigs;
    private boolean needDialog;
    private int h5UpdateFrequency;
    private int adCategory;
    private int cacheCreative;
    private int halfOverlaySwitch;
    private int orderItemType;
    private CupidConstants.OutsideAdType outsideAdType;
    private boolean enableDownloadForDownloadTypeAd;
    private boolean enableWebviewForDownloadTypeAd;
    private boolean longTouchAd;
    /**
     * Written with its full package name because java.util is not imported in this file.
     */
    private java.util.List<FeedbackData> feedbackDatas;
    private String h5FeedbackInfo;
    private int halfPauseShow;
    private String liveAnchorId;
    private String liveProgramQipuId;
    private String liveRoomQipuId;
    private boolean targetAd;
    private String verControl;
    private int live;

    public int getAdId() {
        return adId;
    }

    /** 1 for an ad of a live programme. */
    public int getLive() {
        return live;
    }

    public int getSlotId() {
        return slotId;
    }

    public int getSlotType() {
        return slotType;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    /**
     * Replaces the URL in this object, so every holder of the same ad sees the new value on its
     * next getClickThroughUrl call.
     */
    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public int getClickThroughType() {
        return clickThroughType;
    }

    /**
     * Leaves adClickType as it was, so after this call getAdClickType may disagree with
     * getClickThroughType.
     */
    public void setClickThroughType(int clickThroughType) {
        this.clickThroughType = clickThroughType;
    }

    public int getDeliverType() {
        return deliverType;
    }

    public int getDuration() {
        return duration;
    }

    public int getSkippableTime() {
        return skippableTime;
    }

    public String getDspName() {
        return dspName;
    }

    public String getTunnel() {
        return tunnel;
    }

    public String getAdExtrasInfo() {
        return adExtrasInfo;
    }

    public int getVideoType() {
        return videoType;
    }

    public boolean isHasSkipRoll() {
        return hasSkipRoll;
    }

    /**
     * Returns the field unchanged; a field never assigned gives null, as Java's default for a
     * reference.
     */
    public T getCreativeObject() {
        return creativeObject;
    }

    public int getActionType() {
        return actionType;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public ClickAreaEvent getClickAreaEvent() {
        return clickAreaEvent;
    }

    public int getCloudGamePlayerBack() {
        return cloudGamePlayerBack;
    }

    public String getCloudGameRegis() {
        return cloudGameRegis;
    }

    public int getCloudGaming() {
        return cloudGaming;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public int getLiveFollowState() {
        return liveFollowState;
    }

    public int getOrderChargeType() {
        return orderChargeType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPorBannerEndColor() {
        return porBannerEndColor;
    }

    public String getPorBannerStartColor() {
        return porBannerStartColor;
    }

    public String getPreLoadUrl() {
        return preLoadUrl;
    }

    public String getToast() {
        return toast;
    }

    public boolean isAcceleratable() {
        return acceleratable;
    }

    public boolean isForceQuitFullScreenForDownloadAd() {
        return forceQuitFullScreenForDownloadAd;
    }

    public boolean isTouchAd() {
        return touchAd;
    }

    public CupidClickThroughType getAdClickType() {
        return adClickType;
    }

    public String getNegativeFeedbackConfigs() {
        return negativeFeedbackConfigs;
    }

    public boolean isNeedDialog() {
        return needDialog;
    }

    public int getH5UpdateFrequency() {
        return h5UpdateFrequency;
    }

    public int getAdCategory() {
        return adCategory;
    }

    /** 1: the creative is in the local ad cache. */
    public int getCacheCreative() {
        return cacheCreative;
    }

    /** 0: the ad does not show in the half-screen (portrait) player. */
    public int getHalfOverlaySwitch() {
        return halfOverlaySwitch;
    }

    public int getOrderItemType() {
        return orderItemType;
    }

    public CupidConstants.OutsideAdType getOutsideAdType() {
        return outsideAdType;
    }

    public boolean isEnableDownloadForDownloadTypeAd() {
        return enableDownloadForDownloadTypeAd;
    }

    /**
     * Independent of the webview flag below: both may be true, both false, or one of each, and
     * nothing here reconciles them.
     */
    public void setEnableDownloadForDownloadTypeAd(boolean enable) {
        enableDownloadForDownloadTypeAd = enable;
    }

    public boolean isEnableWebviewForDownloadTypeAd() {
        return enableWebviewForDownloadTypeAd;
    }

    /**
     * Changing this does not touch the download flag; callers that need both must set both.
     */
    public void setEnableWebviewForDownloadTypeAd(boolean enable) {
        enableWebviewForDownloadTypeAd = enable;
    }

    /** A long press on the ad opens it (or its dialog). */
    public boolean isLongTouchAd() {
        return longTouchAd;
    }

    /** The reasons a viewer may give for not wanting the ad. */
    public java.util.List<FeedbackData> getFeedbackDatas() {
        // Hands out the field itself, not a copy: it may be null, and adding to or removing from
        // it changes this ad's list.
        return feedbackDatas;
    }

    public String getH5FeedbackInfo() {
        return h5FeedbackInfo;
    }

    /** 0: the pause ad does not show in the half-screen player when the player's config says so. */
    public int getHalfPauseShow() {
        return halfPauseShow;
    }

    public String getLiveAnchorId() {
        return liveAnchorId;
    }

    public String getLiveProgramQipuId() {
        return liveProgramQipuId;
    }

    public String getLiveRoomQipuId() {
        return liveRoomQipuId;
    }

    /** The key the ad's views are kept under (its id). */
    public long getKey() {
        // Widens the int id to long. For example, an id of 1234 gives the key 1234L, a negative id
        // stays negative, and two ads with equal ids get equal keys.
        return adId;
    }

    /** An overlay that points at a place of the video (shown by it in the vertical full screen). */
    public boolean isTargetAd() {
        return targetAd;
    }

    /** "1": the overlay keeps its own size limits in the vertical player. */
    public String getVerControl() {
        return verControl;
    }

    /** One reason of the ad's negative feedback. */
    public static class FeedbackData {
        /**
         * Public and mutable with no validation, so an id or name can be changed by any code
         * holding the object.
         */
        public int id;
        public String name;
    }

    /** What a click on the ad's areas may do. */
    public static class ClickAreaEvent {
        /**
         * The only field of the click-area holder; a missing holder (null from getClickAreaEvent)
         * is distinct from one whose flag is false.
         */
        public boolean cloudGameEnabled;
    }
}

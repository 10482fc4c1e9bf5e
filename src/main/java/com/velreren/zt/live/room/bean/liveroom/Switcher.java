/*
 * Holds a room's feature switches as private fields behind getters: mostly booleans, plus one
 * string and one int. No field has an initializer, so a switch that is never set stays false, null
 * or zero. Callers read one getter per feature and do not need to call them in any order. Only
 * projectionScreen is written through this class, by its setter.
 */
package com.velreren.zt.live.room.bean.liveroom;

public class Switcher {
    /**
     * Unlike the others this switch is a string, and this class does not interpret its value.
     */
    private String recordScreenSwitcher;
    private boolean liveTag;
    private boolean infoLayer;
    private boolean liveStatus;
    private boolean popularity;
    private boolean shieldStudioId;
    private boolean multiVisionDynamicEnable;
    private int projectionScreen;
    private boolean mCCommentEnable;
    private boolean share;
    private boolean ticketDisplay;
    private boolean subscribeModuleEnable;
    private boolean subscribeCountShow;
    private boolean fansSystemEnable;
    private boolean fullScreenPraiseOn;
    private boolean praiseOn;
    private boolean recordDisplayInHalf;
    private boolean webViewEnabled;
    private boolean miniPlayerEnabled;

    /** The room may keep playing in the app's floating window. */
    public boolean isMiniPlayerEnabled() {
        return miniPlayerEnabled;
    }

    public String getRecordScreenSwitcher() {
        return recordScreenSwitcher;
    }

    public boolean isLiveTag() {
        return liveTag;
    }

    public boolean isInfoLayer() {
        return infoLayer;
    }

    public boolean isLiveStatus() {
        return liveStatus;
    }

    public boolean isPopularity() {
        return popularity;
    }

    public boolean isShieldStudioId() {
        return shieldStudioId;
    }

    public boolean isMultiVisionDynamicEnable() {
        return multiVisionDynamicEnable;
    }

    public void setProjectionScreen(int projectionScreen) {
        this.projectionScreen = projectionScreen;
    }

    /**
     * The getter drops the leading lowercase m of the field mCCommentEnable, so search by the
     * getter's name.
     */
    public boolean isMCCommentEnable() {
        return mCCommentEnable;
    }

    public boolean isShare() {
        return share;
    }

    public boolean isTicketDisplay() {
        return ticketDisplay;
    }

    public boolean isSubscribeModuleEnable() {
        return subscribeModuleEnable;
    }

    public boolean isSubscribeCountShow() {
        return subscribeCountShow;
    }

    public boolean isFansSystemEnable() {
        return fansSystemEnable;
    }

    public boolean isFullScreenPraiseOn() {
        return fullScreenPraiseOn;
    }

    public boolean isPraiseOn() {
        return praiseOn;
    }

    public boolean isRecordDisplayInHalf() {
        return recordDisplayInHalf;
    }

    public boolean isWebViewEnabled() {
        return webViewEnabled;
    }
}

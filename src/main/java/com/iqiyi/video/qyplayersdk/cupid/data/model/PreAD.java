/*
 * Holds the values of one roll-ad creative in private fields and returns them through getters. The
 * one derived reading is isEnableSound, which turns the stored sound text into a boolean. The
 * class declares no constructor or setters, so an unfilled field keeps its Java default (0, 0.0 or
 * null), and the two Integer fields can be null. Callers that need the sound setting exactly as
 * given use originEnableSound; callers that need a yes or no use isEnableSound.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/** The creative of a roll (pre/mid/post-roll) ad as the ad engine's slot JSON gives it. */
public class PreAD {
    private int interactiveStyle;
    private String buttonTitle;
    private String appName;
    private String appDescription;
    private String vipTitle;
    private String vipShortTitle;
    private String packageName;
    private String appIcon;
    private String actTvId;
    /**
     * Stored as text. isEnableSound treats it as on only when it is exactly "true" or "1".
     */
    private String enableSound;
    private String title;
    private String overlayImgUrl;
    /**
     * interTouchTime and interTouchEndTime are separate ints, and nothing here checks that the end
     * comes after the start.
     */
    private int interTouchTime;
    private int interTouchEndTime;
    private String awardDetailPage;
    private int actionType;
    private String actionImageUrl;
    private String actUrl;
    /**
     * yScale and xScale are read through getyScale and getxScale, with lower-case axis letters.
     */
    private double yScale;
    private double xScale;
    private int wrigglePost;
    private int width;
    /**
     * The max scales are stored but are not applied to xScale, yScale, width or height by this
     * class.
     */
    private double maxWidthScale;
    private double maxHeightScale;
    /**
     * liveBanner is an int, while the live icon texts are Strings read by getLiveIcon and
     * getLiveIconAnimation.
     */
    private int liveBanner;
    private int height;
    private String detailPage;
    private String deeplink;
    private String creativeTitle;
    private String awardTitle;
    private String awardIcon;
    private int actType;
    /**
     * actPointsPortrait and actPointsLandScape are boxed Integers rather than ints, so null stays
     * distinct from 0. Unboxing a null one into an int throws NullPointerException.
     */
    private Integer actPointsPortrait;
    private Integer actPointsLandScape;
    private int actAngle;
    private String background;
    private String backgroundButtonTitle;
    private String liveIcon;
    private String liveIconAnimation;

    public int getInteractiveStyle() {
        return interactiveStyle;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getAppName() {
        return appName;
    }

    public String getVipTitle() {
        return vipTitle;
    }

    public String getVipShortTitle() {
        return vipShortTitle;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getActTvId() {
        return actTvId;
    }

    /** The creative's own sound setting as given ("true"/"false"), empty when it gives none. */
    public String originEnableSound() {
        return enableSound;
    }

    /**
     * Uses an exact, case-sensitive match with a null-safe equals. "true" and "1" give true; null,
     * "", "0", "false" and "TRUE" all give false.
     */
    public boolean isEnableSound() {
        return "true".equals(enableSound) || "1".equals(enableSound);
    }

    public String getTitle() {
        return title;
    }

    public String getOverlayImgUrl() {
        return overlayImgUrl;
    }

    public int getInterTouchTime() {
        return interTouchTime;
    }

    public int getInterTouchEndTime() {
        return interTouchEndTime;
    }

    public String getAwardDetailPage() {
        return awardDetailPage;
    }

    public int getActionType() {
        return actionType;
    }

    public String getActionImageUrl() {
        return actionImageUrl;
    }

    public String getActUrl() {
        return actUrl;
    }

    public double getyScale() {
        return yScale;
    }

    public double getxScale() {
        return xScale;
    }

    public int getWrigglePost() {
        return wrigglePost;
    }

    public int getWidth() {
        return width;
    }

    public double getMaxWidthScale() {
        return maxWidthScale;
    }

    public double getMaxHeightScale() {
        return maxHeightScale;
    }

    public int getLiveBanner() {
        return liveBanner;
    }

    public int getHeight() {
        return height;
    }

    public String getDetailPage() {
        return detailPage;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getCreativeTitle() {
        return creativeTitle;
    }

    public String getAwardTitle() {
        return awardTitle;
    }

    public String getAwardIcon() {
        return awardIcon;
    }

    public int getActType() {
        return actType;
    }

    public Integer getActPointsPortrait() {
        return actPointsPortrait;
    }

    public Integer getActPointsLandScape() {
        return actPointsLandScape;
    }

    public int getActAngle() {
        return actAngle;
    }

    /** The background image of the ad's guide. */
    public String getBackground() {
        return background;
    }

    /** The guide's title of a live programme's ad. */
    public String getBackgroundButtonTitle() {
        return backgroundButtonTitle;
    }

    /** The corner text over a live ad's icon. */
    public String getLiveIcon() {
        return liveIcon;
    }

    /** "1" plays the live icon's animation. */
    public String getLiveIconAnimation() {
        return liveIconAnimation;
    }
}

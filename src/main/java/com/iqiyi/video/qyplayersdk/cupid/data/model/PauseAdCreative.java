/*
 * Holds the values of one pause-ad creative in private fields and returns each one unchanged
 * through its own getter. Nothing is computed, checked or set in between. The class declares no
 * constructor or setters, so a field that was never filled keeps its Java default: 0 for int, 0.0
 * for double and float, false for boolean and null for String. Readers therefore cannot tell a
 * missing value from a real zero or false, and any String getter may return null. Sizes come both
 * as int widths and heights and as double scales, and these are kept in separate fields.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of a pause ad (and of the follow ad it leads to), as the ad engine's slot JSON gives it:
 * what to show (video, image, H5 page, pre-GIF), how large (scales of the player) and its extras
 * (volume, award title, bottom banner, live banner, audio).
 */
public class PauseAdCreative {
    /**
     * Read by getUrl. It is kept apart from videoUrl, mediaUrl and pauseResourceUrl, which each
     * have their own getter, so callers must pick the one that fits the case they render.
     */
    private String url;
    private int creativeType;
    private String videoUrl;
    private String tvId;
    private String preGifUrl;
    /**
     * widthScale and heightScale are independent doubles. Nothing here ties them to one aspect
     * ratio or clamps them to maxWidthScale or maxHeightScale, so any bound has to be applied by
     * the caller.
     */
    private double widthScale;
    private int renderType;
    private double heightScale;
    private String buttonTitle;
    private String appPackageName;
    /**
     * False unless filled, so a creative that carries no such value counts as not hidden.
     */
    private boolean hiddenAd;
    private String volumeTipsText;
    /**
     * Separate from mediaType even though both use the same 1/2/3 codes. Each getter returns only
     * its own field.
     */
    private int type;
    private int preGifDuration;
    private String playSource;
    private int originalWidth;
    private int originalHeight;
    private int longPressType;
    /**
     * interactStartTime is the only time value held as a double. The other durations
     * (preGifDuration, duration, actDuration, scaleDuration, mediaDuration) are ints.
     */
    private double interactStartTime;
    private String dialogImageUrl;
    private String deeplink;
    private String awardTitle;
    private String awardIconUrl;
    private String audioUrl;
    private int audioPlayMode;
    /**
     * Read through needCombinedCloseIcon rather than a getter named with is or get.
     */
    private boolean combinedCloseIcon;
    /**
     * showVolume is a boolean and showVolumeTips is an int. The two are stored and read
     * separately.
     */
    private boolean showVolume;
    private int showVolumeTips;
    private boolean needAdBadge;
    private double xScale;
    private double yScale;
    private int width;
    private int height;
    private double scaleRatio;
    private int scaleDuration;
    private int actDuration;
    /**
     * The portrait scales are a separate pair from widthScale and heightScale. The class never
     * falls back from one pair to the other, so an unset portrait pair reads as 0.0.
     */
    private double portraitWidthScale;
    private double portraitHeightScale;
    private String pauseResourceUrl;
    private int pauseAdType;
    private int overlayDelayTime;
    private String mediaUrl;
    private int mediaType;
    private int mediaDuration;
    private double maxWidthScale;
    private double maxHeightScale;
    /**
     * An unset maxPlayCount reads as 0, and this class does not distinguish that from a real zero.
     */
    private int maxPlayCount;
    private String liveTitle;
    private String liveSubTitle;
    private String liveIconUrl;
    private String liveIconAnimFlag;
    /**
     * Kept as text rather than a boolean, so it may be null, and readers must compare it as a
     * string.
     */
    private String isClosable;
    private int duration;
    private String detailPage;
    private int creativeWidth;
    private int creativeHeight;
    private String creativeExt;
    private String creativeData;
    /**
     * h5Options and h5Extra are raw strings. Nothing is parsed here, so their format is left to
     * whoever reads them.
     */
    private String h5Options;
    private String h5Extra;
    private int bottomBannerType;
    private String bannerTitle;
    /**
     * A float, unlike the double scales. An unset value reads as 0.0f.
     */
    private float backgroundAlpha;
    private boolean contentPreLoad;

    public String getUrl() {
        return url;
    }

    /** 1 a video creative (played by the ad player), 2 a super-show creative. */
    public int getCreativeType() {
        return creativeType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getTvId() {
        return tvId;
    }

    public String getPreGifUrl() {
        return preGifUrl;
    }

    public double getWidthScale() {
        return widthScale;
    }

    /** 1 a video, 2 an image (banner), 4 an H5 page. */
    public int getRenderType() {
        return renderType;
    }

    public double getHeightScale() {
        return heightScale;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public boolean isHiddenAd() {
        return hiddenAd;
    }

    public String getVolumeTipsText() {
        return volumeTipsText;
    }

    /** Of a follow (overlay) ad's own creative: 1 image, 2 GIF, 3 H5. */
    public int getType() {
        return type;
    }

    public int getPreGifDuration() {
        return preGifDuration;
    }

    public String getPlaySource() {
        return playSource;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public int getLongPressType() {
        return longPressType;
    }

    public double getInteractStartTime() {
        return interactStartTime;
    }

    public String getDialogImageUrl() {
        return dialogImageUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getAwardTitle() {
        return awardTitle;
    }

    public String getAwardIconUrl() {
        return awardIconUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    /** 1: the pause ad plays no audio. */
    public int getAudioPlayMode() {
        return audioPlayMode;
    }

    public boolean needCombinedCloseIcon() {
        return combinedCloseIcon;
    }

    public boolean isShowVolume() {
        return showVolume;
    }

    public int getShowVolumeTips() {
        return showVolumeTips;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }

    public double getXScale() {
        return xScale;
    }

    public double getYScale() {
        return yScale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getScaleRatio() {
        return scaleRatio;
    }

    public int getScaleDuration() {
        return scaleDuration;
    }

    public int getActDuration() {
        return actDuration;
    }

    public double getPortraitWidthScale() {
        return portraitWidthScale;
    }

    public double getPortraitHeightScale() {
        return portraitHeightScale;
    }

    public String getPauseResourceUrl() {
        return pauseResourceUrl;
    }

    /** 2 a live room's ad (the live banner shows). */
    public int getPauseAdType() {
        return pauseAdType;
    }

    public int getOverlayDelayTime() {
        return overlayDelayTime;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /** The follow (overlay) creative shown after the pause ad: 1 image, 2 GIF, 3 H5; its url, duration (ms) and delay. */
    public int getMediaType() {
        return mediaType;
    }

    public int getMediaDuration() {
        return mediaDuration;
    }

    public double getMaxWidthScale() {
        return maxWidthScale;
    }

    public double getMaxHeightScale() {
        return maxHeightScale;
    }

    public int getMaxPlayCount() {
        return maxPlayCount;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public String getLiveSubTitle() {
        return liveSubTitle;
    }

    public String getLiveIconUrl() {
        return liveIconUrl;
    }

    public String getLiveIconAnimFlag() {
        return liveIconAnimFlag;
    }

    /** "1": the follow ad shows its close button. */
    public String getIsClosable() {
        return isClosable;
    }

    public int getDuration() {
        return duration;
    }

    public String getDetailPage() {
        return detailPage;
    }

    public int getCreativeWidth() {
        return creativeWidth;
    }

    public int getCreativeHeight() {
        return creativeHeight;
    }

    public String getCreativeExt() {
        return creativeExt;
    }

    public String getCreativeData() {
        return creativeData;
    }

    public String getH5Options() {
        return h5Options;
    }

    public String getH5Extra() {
        return h5Extra;
    }

    /** 1: the bottom banner shows. */
    public int getBottomBannerType() {
        return bottomBannerType;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    /** Alpha of the pause layer's background (0-1). */
    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public boolean isContentPreLoad() {
        return contentPreLoad;
    }
}

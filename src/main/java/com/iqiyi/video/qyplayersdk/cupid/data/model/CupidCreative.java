package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of an overlay ad, as the ad engine's slot JSON gives it: what shows (image, video,
 * H5 page, live banner, audio bar) where over the player (scales, position), how it is closed, and
 * where a click goes (landing panel, act page) and which gestures (twist, shake) it takes.
 */
public class CupidCreative {
    private String url;
    private String resourceUrl;
    private String actUrl;
    private String landActUrl;
    private String adSource;
    private String animationFlag;
    private String appName;
    private String audioUrl;
    private String bgmVolume;
    private String buttonTitle;
    private String cornerText;
    private String creativeBgUrl;
    private String creativeData;
    private String detailPageUrl;
    private String duration;
    private String iconUrl;
    private String playSource;
    private String subTitle;
    private String title;
    private String webviewUrl;
    private int actType;
    private int adStyle;
    private int closeButtonStyle;
    private int openType;
    private int renderType;
    private int sampleCount;
    private int triggerCount;
    private int sensorThreshold;
    private int shakeDirection;
    private int shakeRange;
    private int webviewGravity;
    private int webviewStyle;
    private int webviewType;
    private int width;
    private int height;
    private double widthScale;
    private double heightScale;
    private double maxWidthScale;
    private double maxHeightScale;
    private double xScale;
    private double yScale;
    private double transparency;
    private double halfTransparency;
    private double verticalWidthScale;
    private double verticalHeightScale;
    private double webviewWidthScale;
    private double webviewHeightScale;
    private boolean immersive;
    private boolean showBadge;
    private boolean showCloseButton;
    private boolean supportLandEasterEgg;
    private boolean needAdBadge;
    private boolean completeSent;

    public String getUrl() {
        return url;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getActUrl() {
        return actUrl;
    }

    public String getLandActUrl() {
        return landActUrl;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getAnimationFlag() {
        return animationFlag;
    }

    public String getAppName() {
        return appName;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getBgmVolume() {
        return bgmVolume;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getCornerText() {
        return cornerText;
    }

    public String getCreativeBgUrl() {
        return creativeBgUrl;
    }

    public String getCreativeData() {
        return creativeData;
    }

    public String getDetailPageUrl() {
        return detailPageUrl;
    }

    /** How long (s) the audio ad's bar counts. */
    public String getDuration() {
        return duration;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPlaySource() {
        return playSource;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }

    /** 2: the ad opens its act (easter egg) page, landscape (landActUrl) or portrait (actUrl). */
    public int getActType() {
        return actType;
    }

    /** 5: the live ad shows its corner label. */
    public int getAdStyle() {
        return adStyle;
    }

    public int getCloseButtonStyle() {
        return closeButtonStyle;
    }

    public int getOpenType() {
        return openType;
    }

    /** 2 a video, 3 an H5 page, 5 a live room's ad (its live banner); others an image (the ad's deliver type 25: the audio flex layout). */
    public int getRenderType() {
        return renderType;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public int getTriggerCount() {
        return triggerCount;
    }

    public int getSensorThreshold() {
        return sensorThreshold;
    }

    /** The twist gesture's arrow: 0 left, else right; its range in degrees. */
    public int getShakeDirection() {
        return shakeDirection;
    }

    public int getShakeRange() {
        return shakeRange;
    }

    public int getWebviewGravity() {
        return webviewGravity;
    }

    public int getWebviewStyle() {
        return webviewStyle;
    }

    /** How a click opens its page: 2 in the player's landing panel (with its own close). */
    public int getWebviewType() {
        return webviewType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getWidthScale() {
        return widthScale;
    }

    public double getHeightScale() {
        return heightScale;
    }

    public double getMaxWidthScale() {
        return maxWidthScale;
    }

    public double getMaxHeightScale() {
        return maxHeightScale;
    }

    public double getXScale() {
        return xScale;
    }

    public double getYScale() {
        return yScale;
    }

    /** How transparent the overlay is (0 opaque - 1 clear); halfTransparency while the player's controls show. */
    public double getTransparency() {
        return transparency;
    }

    public double getHalfTransparency() {
        return halfTransparency;
    }

    public double getVerticalWidthScale() {
        return verticalWidthScale;
    }

    public double getVerticalHeightScale() {
        return verticalHeightScale;
    }

    public double getWebviewWidthScale() {
        return webviewWidthScale;
    }

    public double getWebviewHeightScale() {
        return webviewHeightScale;
    }

    public boolean isImmersive() {
        return immersive;
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public boolean isSupportLandEasterEgg() {
        return supportLandEasterEgg;
    }

    public boolean needAdBadge() {
        return needAdBadge;
    }

    /** Whether the ad's complete event was reported (it is reported once). */
    public boolean isCompleteSent() {
        return completeSent;
    }

    public void setCompleteSent(boolean completeSent) {
        this.completeSent = completeSent;
    }
}

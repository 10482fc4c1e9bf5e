/*
 * Holds everything a share request carries, filled by setters and read through getters. Setters
 * store values as given without checks, so a field stays null, 0 or false until set; the one
 * exception is showPanel, which starts true.
 */
package org.velreren.android.corejar.deliver.share;

import android.os.Bundle;

/** What the share module shares: texts, link, image, target platform(s) and panel options. */
public class ShareBean {

    private boolean fromWeb;
    private String title;
    private String url;
    private String shareFrom;
    private String description;
    private String channelDescription;
    private String tag;
    /**
     * A single target platform, kept apart from platforms; setting one does not clear the other.
     */
    private String platform;
    /**
     * Several platforms at once; the array is stored as passed, so later changes by the caller
     * show through.
     */
    private String[] platforms;
    /**
     * Stays 0 until setShareType is called.
     */
    private int shareType;
    /**
     * True by default, so the panel is shown unless setShowPanel(false) is called.
     */
    private boolean showPanel = true;
    private Bundle miniProgramBundle;
    /**
     * Bundles are stored by reference, not copied.
     */
    private Bundle extraBundle;
    private String imageUrl;
    /**
     * Image data kept by reference alongside imageUrl; nothing here chooses between the two.
     */
    private byte[] imageBytes;
    private String shareText;
    /**
     * Stays 0 until setFeedbackMode is called.
     */
    private int feedbackMode;
    private String feedbackKey;
    private String feedbackExtra;
    private String h5FeedbackInfo;

    /** Told how a share ended: code, the platform shared to, and extra information. */
    public interface ShareResultListener {
        void onShareResult(int code, String platform, String extraInfo);
    }

    public void setFromWeb(boolean fromWeb) {
        this.fromWeb = fromWeb;
    }

    public boolean isFromWeb() {
        return fromWeb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setShareFrom(String shareFrom) {
        this.shareFrom = shareFrom;
    }

    public String getShareFrom() {
        return shareFrom;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatforms(String[] platforms) {
        this.platforms = platforms;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShowPanel(boolean showPanel) {
        this.showPanel = showPanel;
    }

    public boolean isShowPanel() {
        return showPanel;
    }

    public void setExtraBundle(Bundle extraBundle) {
        this.extraBundle = extraBundle;
    }

    public void setMiniProgramBundle(Bundle miniProgramBundle) {
        this.miniProgramBundle = miniProgramBundle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareText() {
        return shareText;
    }

    public void setFeedbackMode(int feedbackMode) {
        this.feedbackMode = feedbackMode;
    }

    /**
     * Sets all three feedback values together, so each call replaces any earlier ones, with null
     * too.
     */
    public void setFeedbackInfo(String key, String extra, String h5FeedbackInfo) {
        this.feedbackKey = key;
        this.feedbackExtra = extra;
        this.h5FeedbackInfo = h5FeedbackInfo;
    }
}

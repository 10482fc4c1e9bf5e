/*
 * A mutable holder that an ad click fills and hands to the ad adapter's web container. It carries
 * the page url, the ad's id, tunnel, extras and click-through type, and the offered app's name,
 * icon, package and apk url. isAd and orderItemType are public fields, while the rest go through
 * getters and setters. Unset strings stay null and numbers stay 0.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

/** What an ad click hands on to the web page it opens: the page, the ad and its app. */
public class CupidTransmitData {
    /**
     * Both shown openers, CupidClickEvent and WebviewTool, set this to true before passing the
     * data to openAdWebview.
     */
    public boolean isAd;
    /**
     * It has a getter but no setter, so callers assign the public field directly.
     */
    public int orderItemType;
    /**
     * This is the page to open. WebviewTool overwrites it with its url argument, and
     * CupidClickEvent replaces the click-through url with the detail page for download ads that
     * have one.
     */
    private String url;
    private String title;
    private String appName;
    private boolean showShare;
    private String playSource;
    private String adTunnel;
    /**
     * For download ads, CupidClickEvent sets this to the apk url, or to the click-through url when
     * the apk url is empty, so the page's download button always has a target.
     */
    private String apkDownloadUrl;
    private String appIconUrl;
    private String adExtrasInfo;
    private String packageName;
    private boolean forbidScheme;
    /**
     * In CupidClickEvent this is set to true only for the download and direct-download click
     * types.
     */
    private boolean showDownloadButton;
    private int orderChargeType;
    private int cloudGaming;
    private boolean showCloudGameBtn;
    private String cloudGameRegis;
    private String cloudGameBtnTitle;
    private String negativeFeedbackConfigs;
    private int adId;
    /**
     * Holds a CupidClickThroughType value as an int. CupidClickEvent copies the click's type here,
     * which is whatever type led it to the web container.
     */
    private int clickThroughType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public String getAdTunnel() {
        return adTunnel;
    }

    public void setAdTunnel(String adTunnel) {
        this.adTunnel = adTunnel;
    }

    public String getApkDownloadUrl() {
        return apkDownloadUrl;
    }

    public void setApkDownloadUrl(String apkDownloadUrl) {
        this.apkDownloadUrl = apkDownloadUrl;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getAdExtrasInfo() {
        return adExtrasInfo;
    }

    public void setAdExtrasInfo(String adExtrasInfo) {
        this.adExtrasInfo = adExtrasInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isForbidScheme() {
        return forbidScheme;
    }

    public void setForbidScheme(boolean forbidScheme) {
        this.forbidScheme = forbidScheme;
    }

    public boolean isShowDownloadButton() {
        return showDownloadButton;
    }

    public void setShowDownloadButton(boolean showDownloadButton) {
        this.showDownloadButton = showDownloadButton;
    }

    public int getOrderChargeType() {
        return orderChargeType;
    }

    public void setOrderChargeType(int orderChargeType) {
        this.orderChargeType = orderChargeType;
    }

    public int getCloudGaming() {
        return cloudGaming;
    }

    public void setCloudGaming(int cloudGaming) {
        this.cloudGaming = cloudGaming;
    }

    public boolean isShowCloudGameBtn() {
        return showCloudGameBtn;
    }

    public void setShowCloudGameBtn(boolean showCloudGameBtn) {
        this.showCloudGameBtn = showCloudGameBtn;
    }

    public String getCloudGameRegis() {
        return cloudGameRegis;
    }

    public void setCloudGameRegis(String cloudGameRegis) {
        this.cloudGameRegis = cloudGameRegis;
    }

    public String getCloudGameBtnTitle() {
        return cloudGameBtnTitle;
    }

    public void setCloudGameBtnTitle(String cloudGameBtnTitle) {
        this.cloudGameBtnTitle = cloudGameBtnTitle;
    }

    public String getNegativeFeedbackConfigs() {
        return negativeFeedbackConfigs;
    }

    public void setNegativeFeedbackConfigs(String negativeFeedbackConfigs) {
        this.negativeFeedbackConfigs = negativeFeedbackConfigs;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public int getClickThroughType() {
        return clickThroughType;
    }

    public void setClickThroughType(int clickThroughType) {
        this.clickThroughType = clickThroughType;
    }

    /**
     * Reads the public field directly, since nothing in the class assigns it.
     */
    public int getOrderItemType() {
        return orderItemType;
    }
}

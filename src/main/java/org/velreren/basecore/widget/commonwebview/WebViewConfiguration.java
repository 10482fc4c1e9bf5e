/*
 * Collects the settings for opening a web page in one mutable, serializable object that a fluent
 * builder fills. Each Builder creates one configuration up front, each setter writes one field of
 * it at once and returns the builder, and build() hands out that same object. The fields are
 * public, so any holder of a configuration reads them directly and can still change them after
 * building; no value is checked here.
 */
package org.velreren.basecore.widget.commonwebview;

import java.io.Serializable;

/**
 * The older page configuration that the player's ad clicks build ({@link Builder}) and hand to
 * CommonWebViewHelper, which turns it into a CommonWebViewConfiguration (WebViewConfigConverter).
 */
public class WebViewConfiguration implements Serializable {
    /**
     * Every field is a String, int or boolean, so default Java serialization covers the whole
     * object; a field never set through the builder keeps the Java default of null, 0 or false.
     */
    public String title;
    public int fontSizeSetting;
    public boolean showShare;
    public boolean showOrigin;
    public String appName;
    public String packageName;
    public String appIconUrl;
    public String loadUrl;
    public String playSource;
    public String adTunnel;
    public String entrance;
    public boolean fullScreen;
    public String apkDownloadUrl;
    public boolean showDownloadButton;
    /**
     * isCommercial and forbidScheme are plain ints stored exactly as passed, with no range check;
     * unset they read as 0.
     */
    public int isCommercial;
    public boolean forceOrientation;
    public int forbidScheme;
    public boolean isActivityPage;
    public String adExtrasInfo;
    public String cloudGameRegis;
    public String cloudGameBtnTitle;
    public String fromModule;
    public String brand;
    public String clientId;

    /**
     * Setters can be called in any order and any number of times, and the last call for a field
     * wins: setTitle("a") then setTitle("b") leaves title "b".
     */
    public static class Builder {
        /**
         * Created once per builder, so every setter call on one builder lands in this single
         * instance.
         */
        private final WebViewConfiguration conf = new WebViewConfiguration();

        /**
         * Returns the builder's own instance, not a copy: two build() calls give the same object,
         * and a setter used after build() changes the configuration already handed out.
         */
        public WebViewConfiguration build() {
            return conf;
        }

        public Builder setTitle(String title) {
            conf.title = title;
            return this;
        }

        public Builder setFontSizeSetting(int fontSizeSetting) {
            conf.fontSizeSetting = fontSizeSetting;
            return this;
        }

        public Builder setShowShare(boolean showShare) {
            conf.showShare = showShare;
            return this;
        }

        public Builder setShowOrigin(boolean showOrigin) {
            conf.showOrigin = showOrigin;
            return this;
        }

        public Builder setAppName(String appName) {
            conf.appName = appName;
            return this;
        }

        public Builder setPackageName(String packageName) {
            conf.packageName = packageName;
            return this;
        }

        public Builder setAppIconUrl(String appIconUrl) {
            conf.appIconUrl = appIconUrl;
            return this;
        }

        public Builder setLoadUrl(String loadUrl) {
            conf.loadUrl = loadUrl;
            return this;
        }

        public Builder setPlaySource(String playSource) {
            conf.playSource = playSource;
            return this;
        }

        public Builder setAdTunnel(String adTunnel) {
            conf.adTunnel = adTunnel;
            return this;
        }

        public Builder setEntrance(String entrance) {
            conf.entrance = entrance;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            conf.fullScreen = fullScreen;
            return this;
        }

        public Builder setApkDownloadUrl(String apkDownloadUrl) {
            conf.apkDownloadUrl = apkDownloadUrl;
            return this;
        }

        public Builder setShowDownloadButton(boolean showDownloadButton) {
            conf.showDownloadButton = showDownloadButton;
            return this;
        }

        public Builder setIsCommercial(int isCommercial) {
            conf.isCommercial = isCommercial;
            return this;
        }

        public Builder setForceOrientation(boolean forceOrientation) {
            conf.forceOrientation = forceOrientation;
            return this;
        }

        public Builder setForbidScheme(int forbidScheme) {
            conf.forbidScheme = forbidScheme;
            return this;
        }

        public Builder setIsActivityPage(boolean isActivityPage) {
            conf.isActivityPage = isActivityPage;
            return this;
        }

        public Builder setAdExtrasInfo(String adExtrasInfo) {
            conf.adExtrasInfo = adExtrasInfo;
            return this;
        }

        public Builder setCloudGameRegis(String cloudGameRegis) {
            conf.cloudGameRegis = cloudGameRegis;
            return this;
        }

        public Builder setCloudGameBtnTitle(String cloudGameBtnTitle) {
            conf.cloudGameBtnTitle = cloudGameBtnTitle;
            return this;
        }

        public Builder setFromModule(String fromModule) {
            conf.fromModule = fromModule;
            return this;
        }

        public Builder setBrand(String brand) {
            conf.brand = brand;
            return this;
        }

        public Builder setClientId(String clientId) {
            conf.clientId = clientId;
            return this;
        }
    }
}

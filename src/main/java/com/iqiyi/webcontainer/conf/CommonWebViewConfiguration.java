/*
 * Holds every setting the common web container is opened with, as public fields with defaults. A
 * Builder fills them. Several settings are kept in two fields, and some Builder calls write both
 * halves together: url and loadUrl, orientation and screenOrientation, showTitleBar and
 * titleBarType, and the progress flags. The Builder also has synonym methods that write the same
 * field, so when calls overlap the last one wins. Fields inherited from QYWebContainerConf, such
 * as titleBarType, delegateKey and showProgressBar, are set here too.
 */
package com.iqiyi.webcontainer.conf;

import android.graphics.Color;

import com.iqiyi.webcontainer.interactive.QYWebContainerConf;

/**
 * How the common web view container shows a page: the page itself (loadUrl), title bar, progress
 * and screen settings, and the ad landing page data (download, tunnel, play source). Built with
 * {@link Builder} and handed to the container as its navigation extra.
 */
public class CommonWebViewConfiguration extends QYWebContainerConf {
    /**
     * setUrl and setLoadUrl keep this equal to the inherited url.
     */
    public String loadUrl;
    /**
     * The Builder's orientation setters always write this and screenOrientation together, as
     * "portrait", "landscape" or "sensor". A value assigned to a field directly stays separate.
     */
    public String orientation;
    public boolean forcePortrait;
    public String screenOrientation;
    /**
     * The title-bar setters write this together with the inherited titleBarType: true goes with 3,
     * false with 0.
     */
    public boolean showTitleBar = true;
    public boolean closeButtonVisible = true;
    /**
     * This is the inverse of a visible share button. setShareEnabled writes it together with
     * shareEnabled.
     */
    public boolean hideShareButton;
    public boolean hideMenu;
    public boolean showMoreButton = true;
    public String moreMenuConfig;
    public int moreMenuType;
    /**
     * setProgressBarVisible keeps this the opposite of the inherited showProgressBar.
     */
    public boolean hideProgressBar;
    public boolean useDefaultProgressColor = true;
    public boolean showLoading = true;
    public boolean showBottomButton = true;
    public boolean showOrigin = true;
    public boolean navStyleEnabled;
    public boolean navigationVisible = true;
    public boolean toolbarVisible;
    /**
     * Color.TRANSPARENT is 0, the same as an unset int, so this default cannot be told apart from
     * a colour set to 0.
     */
    public int iconColor = Color.TRANSPARENT;
    public int gradientStart;
    public int gradientEnd;
    public int statusBarMode;
    public boolean showPopupBg;
    /**
     * Only setFullScreenMode sets this. setFullScreen leaves it as it is.
     */
    public boolean immersive;
    public boolean fullScreen;
    public boolean transparentBackground;
    public boolean scrollEnabled = true;
    public boolean fitSideScrollEnable;
    public boolean supportZoom;
    public boolean cacheEnabled;
    public boolean noPreload;
    public boolean pushReloadEnabled;
    public boolean catchJSError = true;
    public boolean filterToNativePlayer = true;
    public boolean useCustomWebViewClient;
    public boolean skipAddParams;
    public boolean blockCustomScheme;
    public int forbidAutoJumpFlag;
    public boolean destroyAfterOpenApp;
    public boolean returnToMain;
    public boolean returnToMainPage;
    public boolean fromScheme;
    public boolean fromThirdParty;
    public int mode;
    public int enterAnim;
    public int exitAnim;
    public String wndClassName;
    public String appUserAgent;
    public String injectScriptUrl;
    public boolean directCapture;
    public boolean uploadVideo;
    public boolean needAudioPermission;
    public boolean disableDownload;
    /**
     * setShareEnabled also writes hideShareButton. setShowShareButton writes only hideShareButton.
     */
    public boolean shareEnabled = true;
    public String playSource;
    public int pageType;
    public String pageName;
    public String pageTag;
    public String businessSource;
    public String businessSubSource;
    public String businessTag;
    public String businessType;
    public String sourceTag;
    public String entranceInfo;
    public String firstEntrance;
    public String secondEntrance;
    public String entrancesClass;
    public String feedbackKey;
    public String feedbackExtra;
    public int feedbackMode;
    // ad landing page
    public int isAd;
    /**
     * Written only from a numeric string by setAdType, where 0 means no type.
     */
    public int adType;
    public int adPageFlag;
    public String adSource;
    public String adExtrasInfo;
    /**
     * setAdTunnel and setTunnel both write this field.
     */
    public String tunnelData;
    public int tunnelMode;
    public String creativeData;
    public int clickThroughType;
    public boolean isCommercial;
    public String tvId;
    public int fromType;
    public String brand;
    public String clientId;
    /**
     * setShowBrand(String) derives this from whether the brand is non-empty. setShowBrand(boolean)
     * sets it directly.
     */
    public boolean showBrand;
    public boolean showAdInfo = true;
    public String description;
    public String appName;
    public String appIcon;
    public String appImageUrl;
    public String appPackageName;
    public String packageName;
    /**
     * setDownloadUrl and setApkDownloadUrl both write this field.
     */
    public String downloadUrl;
    public boolean showDownloadButton = true;
    public boolean autoDownload;
    public int downloadDialogMode;
    public String tryPlayUrl;
    public String tryPlayText;
    public int buttonCoverColor = -1;
    public int linkTextColor = -1;

    /** A common web view page has the title bar with its menu (title bar type 3) unless it hides it. */
    public CommonWebViewConfiguration() {
        // Replaces the inherited titleBarType default of 0 with 3, the type that
        // setShowTitleBar(true) also uses.
        titleBarType = 3;
    }

    public static class Builder {
        /**
         * Every setter changes this one instance, and build returns that same object. Two build
         * calls give the same configuration, and a setter called after build still changes it.
         */
        private final CommonWebViewConfiguration conf = new CommonWebViewConfiguration();

        public CommonWebViewConfiguration build() {
            return conf;
        }

        public Builder setUrl(String url) {
            // url and loadUrl are kept equal, and setLoadUrl does the same. Whichever of the two
            // is called last decides both fields.
            conf.url = url;
            conf.loadUrl = url;
            return this;
        }

        public Builder setLoadUrl(String loadUrl) {
            conf.loadUrl = loadUrl;
            conf.url = loadUrl;
            return this;
        }

        public Builder setTitle(String title) {
            conf.titleText = title;
            return this;
        }

        /** An ActivityInfo orientation: 1 portrait, 0 landscape, anything else follows the sensor. */
        public Builder setOrientation(int orientation) {
            // For example, 1 gives "portrait", 0 gives "landscape", and 2 or -1 gives "sensor".
            // Both orientation fields are then set through the String overload.
            return setScreenOrientation(orientation == 1 ? "portrait" : orientation == 0 ? "landscape" : "sensor");
        }

        public Builder setScreenOrientation(int orientation) {
            // Same mapping as setOrientation(int). Only the String overload stores values without
            // mapping them.
            return setOrientation(orientation);
        }

        /** "portrait", "landscape" or "sensor". */
        public Builder setScreenOrientation(String orientation) {
            // The value is stored as given, with no check against the three names.
            conf.screenOrientation = orientation;
            conf.orientation = orientation;
            return this;
        }

        public Builder setShowTitleBar(boolean show) {
            conf.showTitleBar = show;
            // 3 is the title-bar type with the menu, and 0 hides the bar. Hiding the bar also
            // drops the type to 0, not only the flag.
            conf.titleBarType = show ? 3 : 0;
            return this;
        }

        public Builder setTitleBarVisible(boolean visible) {
            // Behaves exactly like setShowTitleBar.
            conf.showTitleBar = visible;
            conf.titleBarType = visible ? 3 : 0;
            return this;
        }

        public Builder setShowCloseButton(boolean show) {
            conf.closeButtonVisible = show;
            return this;
        }

        public Builder setCloseVisible(boolean visible) {
            conf.closeButtonVisible = visible;
            return this;
        }

        public Builder setShowShareButton(boolean show) {
            // Only the hide flag changes here, and shareEnabled keeps its value.
            conf.hideShareButton = !show;
            return this;
        }

        public Builder setShareEnabled(boolean enabled) {
            conf.shareEnabled = enabled;
            // Writes both share fields, so this call leaves them consistent.
            conf.hideShareButton = !enabled;
            return this;
        }

        public Builder setHideMenu(boolean hide) {
            conf.hideMenu = hide;
            return this;
        }

        public Builder setShowMoreButton(boolean show) {
            conf.showMoreButton = show;
            return this;
        }

        public Builder setProgressBarVisible(boolean visible) {
            // Writes the class's hide flag and the inherited show flag as opposites, so either can
            // be read.
            conf.hideProgressBar = !visible;
            conf.showProgressBar = visible;
            return this;
        }

        public Builder setProgressVisible(boolean visible) {
            // Same as setProgressBarVisible.
            return setProgressBarVisible(visible);
        }

        public Builder setShowLoading(boolean show) {
            conf.showLoading = show;
            return this;
        }

        public Builder setShowBottomBar(boolean show) {
            conf.showBottomButton = show;
            return this;
        }

        public Builder setShowOrigin(boolean show) {
            conf.showOrigin = show;
            return this;
        }

        public Builder setNavigationVisible(boolean visible) {
            conf.navigationVisible = visible;
            return this;
        }

        public Builder setToolbarVisible(boolean visible) {
            conf.toolbarVisible = visible;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            conf.fullScreen = fullScreen;
            return this;
        }

        public Builder setFullScreenMode(boolean fullScreen) {
            // Unlike setFullScreen, this also turns immersive on or off.
            conf.fullScreen = fullScreen;
            conf.immersive = fullScreen;
            return this;
        }

        public Builder setTransparent(boolean transparent) {
            conf.transparentBackground = transparent;
            return this;
        }

        public Builder setTransparentBackground(boolean transparent) {
            // Same field as setTransparent.
            conf.transparentBackground = transparent;
            return this;
        }

        public Builder setSupportZoom(boolean supportZoom) {
            conf.supportZoom = supportZoom;
            return this;
        }

        public Builder setCacheEnabled(boolean enabled) {
            conf.cacheEnabled = enabled;
            return this;
        }

        public Builder setDisableAutoAddParams(boolean disable) {
            // Passing true sets skipAddParams.
            conf.skipAddParams = disable;
            return this;
        }

        public Builder setForbidScheme(boolean forbid) {
            conf.blockCustomScheme = forbid;
            return this;
        }

        public Builder setForbidScheme(int forbid) {
            // Only 1 blocks custom schemes. 0, 2 or -1 leave them allowed.
            conf.blockCustomScheme = forbid == 1;
            return this;
        }

        public Builder setFromScheme(boolean fromScheme) {
            conf.fromScheme = fromScheme;
            return this;
        }

        public Builder setFromThirdParty(boolean fromThirdParty) {
            conf.fromThirdParty = fromThirdParty;
            return this;
        }

        public Builder setMode(int mode) {
            conf.mode = mode;
            return this;
        }

        public Builder setWndClassName(String name) {
            conf.wndClassName = name;
            // Also sets the inherited delegateKey. A later setDelegateKey replaces it, and the
            // reverse is also true.
            conf.delegateKey = name;
            return this;
        }

        public Builder setPlaySource(String playSource) {
            conf.playSource = playSource;
            return this;
        }

        public Builder setPageName(String pageName) {
            conf.pageName = pageName;
            return this;
        }

        public Builder setPageTag(String pageTag) {
            conf.pageTag = pageTag;
            return this;
        }

        public Builder setSource(String source) {
            // The source is stored as businessSource, and setEntranceSource fills
            // businessSubSource.
            conf.businessSource = source;
            return this;
        }

        public Builder setSourceTag(String sourceTag) {
            conf.sourceTag = sourceTag;
            return this;
        }

        public Builder setEntranceSource(String source) {
            conf.businessSubSource = source;
            return this;
        }

        public Builder setWebViewType(String type) {
            // The web view type is stored as businessTag.
            conf.businessTag = type;
            return this;
        }

        public Builder setBusinessType(String type) {
            conf.businessType = type;
            return this;
        }

        public Builder setEntranceInfo(String info) {
            conf.entranceInfo = info;
            return this;
        }

        public Builder setFirstEntrance(String entrance) {
            conf.firstEntrance = entrance;
            return this;
        }

        public Builder setSecondEntrance(String entrance) {
            conf.secondEntrance = entrance;
            return this;
        }

        public Builder setEntrancesClass(String entrancesClass) {
            conf.entrancesClass = entrancesClass;
            return this;
        }

        public Builder setIsAd(int isAd) {
            conf.isAd = isAd;
            return this;
        }

        public Builder setIsCommercial(boolean commercial) {
            conf.isCommercial = commercial;
            return this;
        }

        /** The ad type as its number; anything else leaves no type (0). */
        public Builder setAdType(String adType) {
            try {
                // For example, "3" gives 3, while "abc", " 3" with a space, or null throw
                // NumberFormatException and leave 0.
                conf.adType = Integer.parseInt(adType);
            } catch (NumberFormatException e) {
                conf.adType = 0;
            }
            return this;
        }

        public Builder setAdSource(String adSource) {
            conf.adSource = adSource;
            return this;
        }

        public Builder setAdExtrasInfo(String adExtrasInfo) {
            conf.adExtrasInfo = adExtrasInfo;
            return this;
        }

        public Builder setAdTunnel(String tunnel) {
            // Same field as setTunnel, so whichever is called later wins.
            conf.tunnelData = tunnel;
            return this;
        }

        public Builder setTunnel(String tunnel) {
            conf.tunnelData = tunnel;
            return this;
        }

        public Builder setCreativeData(String creativeData) {
            conf.creativeData = creativeData;
            return this;
        }

        public Builder setClickThroughType(int type) {
            conf.clickThroughType = type;
            return this;
        }

        public Builder setBrand(String brand) {
            conf.brand = brand;
            return this;
        }

        public Builder setShowBrand(boolean show) {
            conf.showBrand = show;
            return this;
        }

        public Builder setShowBrand(String brand) {
            conf.brand = brand;
            // A brand of null or "" hides it, and any other brand shows it. The brand text is
            // stored in both cases.
            conf.showBrand = brand != null && !brand.isEmpty();
            return this;
        }

        public Builder setClientId(String clientId) {
            conf.clientId = clientId;
            return this;
        }

        public Builder setDescription(String description) {
            conf.description = description;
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

        public Builder setDownloadUrl(String downloadUrl) {
            conf.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setApkDownloadUrl(String downloadUrl) {
            // Same field as setDownloadUrl.
            conf.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setDelegateKey(String key) {
            // Shares the field written by setWndClassName.
            conf.delegateKey = key;
            return this;
        }

        public Builder setDelegateClass(String className) {
            // Stored in the inherited delegateClass, next to delegateKey.
            conf.delegateClass = className;
            return this;
        }

        public Builder setBridgeBundleKey(String key) {
            conf.bridgeBundleKey = key;
            return this;
        }

        public Builder setBridgeBundleClass(String className) {
            conf.bridgeBundleClass = className;
            return this;
        }

        public Builder setAppIcon(String appIcon) {
            conf.appIcon = appIcon;
            return this;
        }

        public Builder setShowDownloadButton(boolean show) {
            conf.showDownloadButton = show;
            return this;
        }
    }
}

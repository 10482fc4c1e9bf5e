package com.iqiyi.video.qyplayersdk.cupid.util;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PauseAdCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.norvabex.cupid.constant.CupidClickThroughType;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the roll ad: the player's screen modes (0 and 1 common, 2 vertical video, 3 interactive
 * roll), which ads cannot be skipped, and the click and pingback parameters built from an ad.
 */
public final class CupidAdUtils2 {
    private CupidAdUtils2() {
    }

    public static boolean isCommonMode(int playScreenMode) {
        return playScreenMode == 0 || playScreenMode == 1;
    }

    public static boolean isVerticalMode(int playScreenMode) {
        return playScreenMode == 2;
    }

    public static boolean isInteractiveRoll(int playScreenMode, boolean fullScreen) {
        return playScreenMode == 3 && fullScreen;
    }

    /** Ads that play to their end: every deliver type but skippable (2) and VIP (3, 7) ones. */
    public static boolean isNoSkipAd(CupidAD<PreAD> ad) {
        int type = ad.getDeliverType();
        return type != 2 && type != 3 && type != 7;
    }

    /** What every ad click carries: the ad, where it goes (and a download ad's ways), its tunnel and charge, and the video it showed on. */
    private static PlayerCupidAdParams clickParams(CupidAD<?> ad, PlayerInfo info) {
        PlayerCupidAdParams params = new PlayerCupidAdParams();
        params.mAdId = ad.getAdId();
        params.mCupidClickThroughType = ad.getClickThroughType();
        params.mCupidClickThroughUrl = ad.getClickThroughUrl();
        params.mEnableDownloadForDownloadTypeAd = ad.isEnableDownloadForDownloadTypeAd();
        params.mEnableWebviewForDownloadTypeAd = ad.isEnableWebviewForDownloadTypeAd();
        params.mCupidTunnel = ad.getTunnel();
        params.mAdExtrasInfo = ad.getAdExtrasInfo();
        params.mOrderChargeType = ad.getOrderChargeType();
        params.mVideoAlbumId = PlayerInfoUtils.getAlbumId(info);
        params.mVideoTvId = PlayerInfoUtils.getTvId(info);
        return params;
    }

    public static PlayerCupidAdParams buildPlayerCupidAdParams(CupidAD<PreAD> ad, PlayerInfo info, boolean showHalf) {
        PlayerCupidAdParams params = clickParams(ad, info);
        params.mCupidType = 4100;
        params.mIsShowHalf = showHalf;
        params.mForceQuitFullScreenForDownloadAd = ad.isForceQuitFullScreenForDownloadAd();
        fillAdParams(ad, params);
        if (ad.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            params.mApkDownloadUrl = ad.getClickThroughUrl();
        }
        return params;
    }

    public static PlayerCupidAdParams buildPlayerCupidAdParams(CupidAD<PreAD> ad, PlayerInfo info, boolean showHalf,
                                                               boolean enableGuide) {
        PlayerCupidAdParams params = buildPlayerCupidAdParams(ad, info, showHalf);
        params.mEnableAwardDetailForDownloadAd = enableGuide;
        return params;
    }

    /** The creative's app and pages. */
    public static void fillAdParams(CupidAD<PreAD> ad, PlayerCupidAdParams params) {
        PreAD creative = ad.getCreativeObject();
        if (creative == null) {
            return;
        }
        params.mAppName = creative.getAppName();
        params.mAppIcon = creative.getAppIcon();
        params.mPackageName = creative.getPackageName();
        params.mDeeplink = creative.getDeeplink();
        params.mDetailPage = creative.getDetailPage();
    }

    /** A show (type 10) or an end (11) of the ad on the video. */
    public static Map<String, String> buildPingbackParams(CupidAD<?> ad, PlayerInfo info, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("adid", String.valueOf(ad.getAdId()));
        params.put("aid", PlayerInfoUtils.getAlbumId(info));
        params.put("qpid", PlayerInfoUtils.getTvId(info));
        params.put("type", String.valueOf(type));
        return params;
    }

    public static Map<String, String> buildPlayParams(CupidAD<PreAD> ad, PlayerInfo info) {
        Map<String, String> params = buildPingbackParams(ad, info, 10);
        params.put("deliver", String.valueOf(ad.getDeliverType()));
        return params;
    }

    /** A creative starting to load (type 12). */
    public static Map<String, String> buildCreativePingbackParams(CupidAD<?> ad, PlayerInfo info) {
        return buildPingbackParams(ad, info, 12);
    }

    public static Map<String, String> buildClickData(CupidAD<PreAD> ad, PlayerInfo info, int type) {
        Map<String, String> params = buildPingbackParams(ad, info, type);
        params.put("ctype", String.valueOf(ad.getClickThroughType()));
        return params;
    }

    /** A click of a pause ad (on the given area): where it goes, the app it offers, the video it showed on. */
    public static PlayerCupidAdParams buildClickParams(CupidAD<PauseAdCreative> ad, PlayerInfo info, String clickArea) {
        PlayerCupidAdParams params = clickParams(ad, info);
        params.mIsShowHalf = true;
        PauseAdCreative creative = ad.getCreativeObject();
        if (creative != null) {
            params.mPackageName = creative.getAppPackageName();
            params.mDeeplink = creative.getDeeplink();
            params.mDetailPage = creative.getDetailPage();
        }
        if (ad.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            params.mApkDownloadUrl = ad.getClickThroughUrl();
        }
        return params;
    }

    /** A full-screen player showing a video in its common (landscape) mode. */
    public static boolean isFullScreenMode(int playScreenMode) {
        return isCommonMode(playScreenMode);
    }

    /** A target ad sits by the video it points at: in the vertical video's full screen. */
    public static boolean isTargetAdMode(int playScreenMode, boolean fullScreen) {
        return isVerticalMode(playScreenMode) && fullScreen;
    }

    /** Viewport 0: the player shows no video area (its ads' pages close). */
    public static boolean isViewportHidden(int viewport) {
        return viewport == 0;
    }

    /** A page that plays vertical videos, whose ads show landscape. */
    public static boolean isPortraitVideoPage(PlayerAdPresenter presenter) {
        return presenter != null && presenter.isLandscapeForVertical();
    }

    /** A target ad may use the full-screen overlay area when the page plays vertical videos. */
    public static boolean canUseFullscreenOverlay(PlayerAdPresenter presenter) {
        return isPortraitVideoPage(presenter);
    }

    /** Mode 1: a click may open the ad's page in the player's landing panel. */
    public static boolean isClickThroughModeEnabled(int clickThroughMode) {
        return clickThroughMode == 1;
    }

    /** Render type 2: the overlay's creative is a video. */
    public static boolean isVideoAd(CupidAD<CupidCreative> ad) {
        return ad != null && ad.getCreativeObject() != null && ad.getCreativeObject().getRenderType() == 2;
    }

    /** Render type 3: the overlay's creative is an H5 page. */
    public static boolean isWebviewAd(CupidAD<CupidCreative> ad) {
        return ad != null && ad.getCreativeObject() != null && ad.getCreativeObject().getRenderType() == 3;
    }

    /**
     * A click opens the ad's page in the player's landing panel (webview type 2): a page ad, or a
     * direct-download ad whose page may show.
     */
    public static boolean isWebviewClickThrough(int clickThroughType, int webviewType, boolean enableWebviewForDownload) {
        if (webviewType != 2) {
            return false;
        }
        return clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value()
                || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value()
                || (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value() && enableWebviewForDownload);
    }

    /** A download ad's click that opens its download panel in the player (open type 2, or asked for). */
    public static boolean isDownloadAdClick(int clickThroughType, int openType, boolean inPlayer) {
        boolean download = clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DOWNLOAD.value()
                || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value();
        return download && (openType == 2 || inPlayer);
    }

    /** The url with one more query parameter (the url as it is when empty). */
    public static String appendUrlParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }

    /** The click of an overlay ad: where it goes, the app it offers, the video it showed on. */
    public static PlayerCupidAdParams buildPlayerCupidAdParams(CupidAD<CupidCreative> ad, PlayerInfo info) {
        PlayerCupidAdParams params = clickParams(ad, info);
        params.mIsShowHalf = true;
        params.mPackageName = ad.getPackageName();
        params.mDeeplink = ad.getDeeplink();
        params.mAppName = ad.getAppName();
        params.mAppIcon = ad.getAppIcon();
        CupidCreative creative = ad.getCreativeObject();
        if (creative != null) {
            params.mDetailPage = creative.getDetailPageUrl();
        }
        if (ad.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            params.mApkDownloadUrl = ad.getClickThroughUrl();
        }
        return params;
    }
}

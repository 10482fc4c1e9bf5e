package com.iqiyi.video.qyplayersdk.cupid.util;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.norvabex.cupid.constant.CupidClickThroughType;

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

    public static PlayerCupidAdParams buildPlayerCupidAdParams(CupidAD<PreAD> ad, PlayerInfo info, boolean showHalf) {
        PlayerCupidAdParams params = new PlayerCupidAdParams();
        params.mAdId = ad.getAdId();
        params.mCupidType = 4100;
        params.mCupidClickThroughType = ad.getClickThroughType();
        params.mCupidClickThroughUrl = ad.getClickThroughUrl();
        params.mCupidTunnel = ad.getTunnel();
        params.mAdExtrasInfo = ad.getAdExtrasInfo();
        params.mOrderChargeType = ad.getOrderChargeType();
        params.mIsShowHalf = showHalf;
        params.mForceQuitFullScreenForDownloadAd = ad.isForceQuitFullScreenForDownloadAd();
        params.mVideoAlbumId = PlayerInfoUtils.getAlbumId(info);
        params.mVideoTvId = PlayerInfoUtils.getTvId(info);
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
}

package com.iqiyi.video.qyplayersdk.model.cupid;

/**
 * What a click on a player ad carries to the click handler (CupidClickEvent): the ad, where its
 * click goes and how, the app it offers and the video it was shown on.
 */
public class PlayerCupidAdParams {
    public int mAdId;
    public int mCupidType;
    public int mCupidClickThroughType;
    public String mCupidClickThroughUrl;
    public String mCupidTunnel;
    public int mCupidFromPageType;
    public String mGamaCenterAdType;
    public String mAdExtrasInfo;
    public String mAppIcon;
    public String mAppName;
    public String mPackageName;
    public String mApkDownloadUrl;
    public String mDeeplink;
    public String mDetailPage;
    public String mQipuId;
    public String mVideoAlbumId;
    public String mVideoTvId;
    public int mOrderItemType;
    public int mOrderChargeType;
    public String mQiXiuAdType;
    public String negativeFeedbackConfigs;
    public boolean mIsShowHalf;
    public boolean mNeedDialog;
    public boolean mEnableDownloadForDownloadTypeAd;
    public boolean mEnableWebviewForDownloadTypeAd;
    public boolean mEnableAwardDetailForDownloadAd;
    public boolean mForceQuitFullScreenForDownloadAd;
}

/*
 * Drives the download button on a roll ad. setAd records a download URL and package only for
 * direct-download ads. Status callbacks write the button state and progress, and clicks read that
 * state to choose an action: run the ad click flow, pause, install, open the app, or resume.
 * postStatusUpdate moves status handling onto the button's view thread. Each accepted click is
 * reported to the ad listener and, when an ad is set, sent as a Cupid click pingback with location
 * properties from PhoneRollAdView.
 */
package com.iqiyi.video.adview.roll;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.video.adview.listener.HalfPlayerAdEventListener;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils2;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.ui.DimenUtils;

import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.adappdownload.IAdAppDownloadSameProcess;
import org.velreren.video.module.v2.ModuleManager;

public class RollDownloadClickHandler {

    /**
     * One listener instance, created in the constructor and attached by either bindClickListener
     * or setAd.
     */
    private View.OnClickListener clickListener;
    private DownloadButtonView downloadButton;
    private Context context;
    /**
     * Null unless the current ad is a direct download; clicks do nothing while this is empty.
     */
    private String downloadUrl;
    private String packageName;
    /**
     * Looked up on the first accepted click and reused afterwards.
     */
    private IAdAppDownload appDownloadModule;
    private PlayerApi player;
    private CupidAD<PreAD> creativeAd;
    private String pageSource;
    private PlayerAdPresenter cupidEventListener;
    private boolean isFullScreen;
    private HalfPlayerAdEventListener adListener;
    private PhoneRollAdView locationsProvider;

    /**
     * Builds the listener and styles the button but does not attach the listener;
     * bindClickListener or setAd must do that.
     */
    RollDownloadClickHandler(final Context context, final  DownloadButtonView downloadButton,
                                      final  PlayerApi player, final PlayerAdPresenter cupidEventListener,
                                      final HalfPlayerAdEventListener adListener, boolean fullScreen,
                                      PhoneRollAdView locationsProvider){
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        };
        this.context = context;
        this.downloadButton = downloadButton;
        this.player = player;
        this.cupidEventListener = cupidEventListener;
        this.adListener = adListener;
        this.isFullScreen = fullScreen;
        this.locationsProvider = locationsProvider;

        initButton();
    }

    private void initButton() {
        if (this.downloadButton == null) {
            return;
        }
        this.downloadButton.setHasFillForInit(true);
        this.downloadButton.setBackgroundCoverColor(0xFF23D41E);
        this.downloadButton.setBackgroundColor(0xFFFFFFFF);
        this.downloadButton.setTextColor(0xFFFFFFFF);
        this.downloadButton.setButtonRadius(DimenUtils.dipToPx(context, 15.0f));//设置按钮圆角大小
        this.downloadButton.setBorderWidth(0);//控制有边框按钮的边框大小
    }

    private void handleClick() {
        // Returns with no reporting and no action when there is no button or no download URL.
        if (downloadButton == null || BaseUtils.isEmpty(downloadUrl)) {
            return;
        }

        PlayerInfo info = null;
        if (player != null) {
            info = player.getPlayerInfo();
        }

        if (adListener != null) {
            adListener.reportAdClick(CupidAdUtils2.buildClickData(creativeAd, info, 10), isFullScreen);
        }

        if (appDownloadModule == null) {
            appDownloadModule = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
        }
        // Identifies the download task by package and URL for the module calls in the switch.
        AdAppDownloadExBean adDownloadEntityInfo = new AdAppDownloadExBean();
        adDownloadEntityInfo.setPackageName(packageName);
        adDownloadEntityInfo.setDownloadUrl(downloadUrl);

        int nextAction = downloadButton.getState();
        switch (nextAction) {
            default:
                break;
            // States -2 and -1 go through the general ad click flow instead of calling the
            // download module directly.
            case -2:
            case -1:
                boolean enableGuide = true;
                PlayerCupidAdParams mPlayerCupidAdParams = CupidAdUtils2.buildPlayerCupidAdParams(creativeAd, info, false, enableGuide);
                // 领奖引导下载情况
                if (locationsProvider.isAwardAd()) {
                    if (mPlayerCupidAdParams.mEnableAwardDetailForDownloadAd) {
                        locationsProvider.onAwardGuideClick(pageSource, 11);
                    }
                    // The flag is cleared after the optional guide click, so the params passed to
                    // onAdClicked always have it off for award ads.
                    mPlayerCupidAdParams.mEnableAwardDetailForDownloadAd = false;
                }
                CupidClickEvent.onAdClicked(context, mPlayerCupidAdParams, player);
                // 强退全屏半屏
                forceQuitFullScreen(mPlayerCupidAdParams);
                break;
            // State 1 pauses the task; state 2 installs it with install source 4.
            case 1:
                appDownloadModule.pauseDownloadTask(adDownloadEntityInfo);
                break;
            case 2:
                adDownloadEntityInfo.setInstallFromSource(4);
                appDownloadModule.installApp(adDownloadEntityInfo);
                break;
            case 6:
                //尝试跳转deeplink
                if (creativeAd != null && (creativeAd.getCreativeObject()
                                                    != null) && !TextUtils.isEmpty(packageName)
                        && !TextUtils.isEmpty(creativeAd.getCreativeObject()
                                                      .getDeeplink())) {
                    try {
                        Uri uri = Uri.parse(creativeAd.getCreativeObject()
                                                    .getDeeplink());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage(packageName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        DebugLog.log("{RollDownloadView}", e.toString());
                    }
                    break;
                }

                // Without a deeplink, the app's launch intent is started when the package manager
                // returns one.
                PackageManager pmg = context.getPackageManager();
                if (pmg != null && !TextUtils.isEmpty(packageName)) {
                    Intent intent = pmg.getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
                break;
            case 0:
            case 3:
                // States 0 and 3 resume the download. When the player has an activity, the
                // same-process module resumes it with a page name set by full or half screen.
                // Otherwise the cached module resumes it with null page and activity.
                if (player != null && player.getActivity() != null) {
                    String rPage = null;
                    if (isFullScreen) {
                        rPage = "full_ply";
                    } else {
                        rPage = "half_ply";
                    }
                    PlayerLog.verbose("PLAY_SDK_AD_ROLL", "{RollDownloadView}",
                            " ResumeDownload  rPage: ", rPage);
                    ModuleManager.getModule("adappdownload_same_process", IAdAppDownloadSameProcess.class)
                                 .resumeDownloadTask(adDownloadEntityInfo, rPage, player.getActivity());
                } else {
                    appDownloadModule.resumeDownloadTask(adDownloadEntityInfo, null, null);
                }
                break;
        }

        // Runs after every state, including ones the switch ignores, as long as an ad is set.
        if (creativeAd != null) {
            Map<String, Object> locations = null;
            // The instanceof test fails only when the provider is null.
            if (locationsProvider != null && locationsProvider instanceof PhoneRollAdView) {
                locations = locationsProvider.getLocationProperties();
            }
            DebugLog.log("{RollDownloadView}", "locations " + locations);
            CupidAdEventReporter.reportClick(creativeAd.getAdId(), pageSource,
                    CupidAdPingbackParams.getParams(QyContext.getAppContext(), creativeAd), locations);
        }
    }

    void bindClickListener() {
        if (downloadButton != null) {
            downloadButton.setOnClickListener(clickListener);
        }
    }

    void setPageSource(String source) {
        pageSource = source;
    }

    /**
     * Matches by URL first, then by package; an empty argument never matches. For example, an
     * empty URL and package "x" against a bean with package "x" returns true.
     */
    boolean matchesDownload(AdAppDownloadBean adDownloadEntityInfo, String downloadUrl, String packageName) {
        if (adDownloadEntityInfo == null) {
            return false;
        }

        if (!BaseUtils.isEmpty(downloadUrl) &&
                BaseUtils.equals(adDownloadEntityInfo.getDownloadUrl(),
                        downloadUrl)) {
            return true;
        }

        return !BaseUtils.isEmpty(packageName) &&
                BaseUtils.equals(adDownloadEntityInfo.getPackageName(), packageName);

    }

    /**
     * An update for another download, or a null one, resets the button to state -2. A matching
     * update copies its state. States -2, 1 and 0 also copy progress. State 6 adopts the bean's
     * package so later clicks can open the app.
     */
    void onDownloadStatusChanged(AdAppDownloadBean adDownloadEntityInfo) {
        boolean matched = matchesDownload(adDownloadEntityInfo, downloadUrl, packageName);
        if (matched) {
            int state = adDownloadEntityInfo.getStatus();
            downloadButton.setState(state, true);

            switch (state) {
                default:
                    break;
                case -2:
                case 1:
                case 0:
                    downloadButton.setProgress(adDownloadEntityInfo.getProgress());
                    break;
                case 6:
                    if (!BaseUtils.isEmpty(adDownloadEntityInfo.getPackageName())) {
                        packageName = adDownloadEntityInfo.getPackageName();
                    }
                    break;
            }
        } else {
            downloadButton.setState(-2, true);
        }
    }

    /**
     * Clears URL and package first, so any ad that is not a direct download leaves clicks inert.
     */
    void setAd(CupidAD<PreAD> cupidAD) {
        creativeAd = cupidAD;
        downloadUrl = null;
        packageName = null;
        if (cupidAD != null) {
            if (cupidAD.getCreativeObject() != null) {
                if (cupidAD.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                    // 仅直接下载时设置
                    downloadUrl = cupidAD.getClickThroughUrl();
                    packageName = cupidAD.getCreativeObject().getPackageName();
                    downloadButton.setOnClickListener(clickListener);
                }
            }
        }
    }

    void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    /**
     * Reports -2 when there is no button, the same state an unmatched status update sets.
     */
    int getButtonState() {
        return this.downloadButton != null ? this.downloadButton.getState() : -2;
    }

    void forceQuitFullScreen(PlayerCupidAdParams playerCupidAdParams) {
        // Quits full screen only when in full screen, the ad is a direct download and its
        // force-quit flag is set; the presenter then gets UI event 1.
        boolean isForceQuit = this.isFullScreen && playerCupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value() && playerCupidAdParams.mForceQuitFullScreenForDownloadAd;
        if (isForceQuit && cupidEventListener != null) {
            cupidEventListener.adUIEvent(1, null);
        }
    }

    /**
     * Posting runs the update on the button's thread; with no button the update is dropped.
     */
    void postStatusUpdate(final AdAppDownloadBean adDownloadEntityInfo) {
        if (this.downloadButton != null) {
            this.downloadButton.post(new Runnable() {
                @Override
                public void run() {
                    onDownloadStatusChanged(adDownloadEntityInfo);
                }
            });
        }
    }
}

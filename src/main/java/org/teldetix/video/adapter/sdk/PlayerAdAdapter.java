/*
 * Turns player ad actions into calls to other modules: download-type ad clicks are sent to the
 * client module or to an app downloader, web links are forwarded to the player module, ad landing
 * pages are opened in a common web view, and plain file downloads are queued with
 * FileDownloadAgent. Both handleCupidAd overloads go through routeCupidAd, which picks between
 * sendAdLinkToModule and startAppDownload and then sends the partner and ad id to the client
 * module. The static pageTypeNames table is read only through getPageTypeName, when a download
 * starts with an Activity. openAdWebview builds a WebViewConfiguration from CupidTransmitData,
 * opens it, and only then registers click and feedback callbacks through registerFeedbackCallback.
 */
package org.teldetix.video.adapter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.reminder.event.ClientConfig;
import app.webview.helper.CallbackRegistry;
import app.webview.helper.ClickEvent;
import app.webview.helper.ClickEventManager;
import app.webview.helper.CommonWebViewHelper;
import app.webview.helper.StatusCallback;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;
import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.IAdWebviewCallback;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerAdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerToastUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.module.download.DownloadCallback;
import com.iqiyi.video.qyplayersdk.util.PlayerPluginCenterUtils;
import com.norvabex.cupid.Cupid;
import com.velreren.baselib.utils.BaseUtils;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.adapter.module.ModuleProvider;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.util.NetworkUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.back.BackPopupManager;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

/**
 * Holds no instance state; every member it uses is static or comes from module singletons, so any
 * instance behaves the same.
 */
public class PlayerAdAdapter implements IPlayerAdAdapter {
    // Log TAG
    private static final String TAG = "PlayerAdAdapter";
    // pageType 对应的页面名称
    private static Map<Integer, String> pageTypeNames = new HashMap<>();

    static {
        // Key 0 is the page type the two-argument handleCupidAd passes, and it maps to an empty
        // name, which is also what getPageTypeName returns for unmapped keys.
        pageTypeNames.put(0, "");
        pageTypeNames.put(100, "full_ply");
        pageTypeNames.put(101, "half_ply");
        pageTypeNames.put(102, "hot_full_ply");
        pageTypeNames.put(103, "hot_half_ply");
        pageTypeNames.put(104, "tp_player_tabs");
    }

    /* 处理Cupid下载类广告点击 */
    private static void routeCupidAd(Context pCtx, CupidToAppStoreParams pParams,
                                         @Nullable Activity pActivity, int pPageType) {
        // A null params object ends the call before anything is sent, including the id message at
        // the end.
        if (pParams == null) {
            return;
        }

        // When the plugin is installed, the choice then depends on network availability and on the
        // ad type.
        if (!PlayerPluginCenterUtils.pluginIsInstalled(pCtx, "android.app.fw")) {
            // 未安装 android.app.fw 插件时交由客户端模块处理
            sendAdLinkToModule(pCtx, pParams);
        } else {
            if (NetworkUtils.getAvailableNetWorkInfo(pCtx) != null) {
                // Each listed type picks the channel id string handed to the downloader; several
                // types share the same string.
                int type = pParams.type;
                if (4102 == type) {
                    startAppDownload(pCtx, pParams, "ad_player_tab", pActivity, pPageType);
                } else if (4103 == type) {
                    startAppDownload(pCtx, pParams, "ad_before_video", pActivity, pPageType);
                } else if (4101 == type) {
                    startAppDownload(pCtx, pParams, "ad_subscript", pActivity, pPageType);
                } else if (4104 == type) {
                    startAppDownload(pCtx, pParams, "ad_pasue", pActivity, pPageType);
                } else if (4105 == type) {
                    startAppDownload(pCtx, pParams, "ad_subscript", pActivity, pPageType);
                } else if (4106 == type) {
                    startAppDownload(pCtx, pParams, "ad_subscript", pActivity, pPageType);
                } else if (4107 == type) {
                    startAppDownload(pCtx, pParams, "ad_subscript", pActivity, pPageType);
                } else if (4112 == type) {
                    startAppDownload(pCtx, pParams, "ad_subscript", pActivity, pPageType);
                } else if (pParams.open_type == 0 && type == 0) {
                    sendAdLinkToModule(pCtx, pParams);
                } else {
                    startAppDownload(pCtx, pParams, "noserverid", pActivity, pPageType);
                }
            } else if (PlayerGlobalStatus.playerGlobalContext != null) {
                PlayerToastUtils.showToast(pCtx, PlayerGlobalStatus.playerGlobalContext.getString(R.string.dialog_real_addr));
            }
        }

        // This step runs after every branch above, including when there is no network or the
        // plugin is missing; only type 4096 skips it.
        if (4096 != pParams.type) {
            // For example, partner_id 12 and ad_id 345 give the id "12:345".
            String partnerAdId = pParams.partner_id + ":" + pParams.ad_id;
            ClientExBean lClientExBean = new ClientExBean(1008);
            Bundle lBundle = new Bundle();
            lBundle.putString("id", partnerAdId);
            lBundle.putInt("slotid", pParams.slotid);
            lClientExBean.bundle = lBundle;
            ModuleManager.getInstance().getClientModule().sendDataToModule(lClientExBean);
        }
    }

    @Override
    public void notifyDownloadAdded(Object... pArgs) {
        // Indexes 0 to 2 are read below, so work happens only when BaseUtils.isEmptyArray(pArgs,
        // 3) is false.
        if (!BaseUtils.isEmptyArray(pArgs, 3)) {
            Context playerGlobalContext = PlayerGlobalStatus.playerGlobalContext;

            // If the network is available but the global context is null, neither the toast nor
            // the message is sent.
            if (NetworkUtils.getAvailableNetWorkInfo(playerGlobalContext) != null) {
                if (playerGlobalContext != null) {
                    final String tip = "已添加下载任务，你可以到下拉通知栏查看并安装";
                    PlayerToastUtils.showToast(playerGlobalContext, tip, Toast.LENGTH_SHORT);
                    // Boolean.valueOf of the text is true only for "true" in any letter case, so
                    // Boolean.TRUE or "TRUE" sets isForceNoWifi, while "1" or a missing fourth
                    // argument leaves it false.
                    if (pArgs.length > 3 && Boolean.valueOf(String.valueOf(pArgs[3]))) {
                        ClientExBean clientExBean = new ClientExBean(154);
                        Bundle bundle = new Bundle();
                        // The first two arguments are cast to String, and the third is turned into
                        // text with String.valueOf.
                        bundle.putString("appName", (String) pArgs[0]);
                        bundle.putString("url", (String) pArgs[1]);
                        bundle.putString("notifyId", String.valueOf(pArgs[2]));
                        bundle.putBoolean("isForceNoWifi", true);
                        clientExBean.bundle = bundle;
                        ModuleManager.getInstance().getClientModule().sendDataToModule(clientExBean);
                    } else {
                        ClientExBean clientExBean = new ClientExBean(154);
                        Bundle bundle = new Bundle();
                        bundle.putString("appName", (String) pArgs[0]);
                        bundle.putString("url", (String) pArgs[1]);
                        bundle.putString("notifyId", String.valueOf(pArgs[2]));
                        bundle.putBoolean("isForceNoWifi", false);
                        clientExBean.bundle = bundle;
                        ModuleManager.getInstance().getClientModule().sendDataToModule(clientExBean);
                    }
                }
            } else if (playerGlobalContext != null) {
                PlayerToastUtils.showToast(playerGlobalContext, playerGlobalContext.getString(R.string.dialog_real_addr));
            }
        }
    }

    @Override
    public void handleCupidAd(Context pCtx, CupidToAppStoreParams pParams) {
        // Passing a null activity and page type 0 makes startAppDownload use the getAdAppDownload
        // path without a page name.
        routeCupidAd(pCtx, pParams, null, 0);
    }

    @Override
    public void handleCupidAd(Context pCtx, CupidToAppStoreParams pParams,
                              @Nullable Activity pActivity, int pPageType) {
        routeCupidAd(pCtx, pParams, pActivity, pPageType);
    }

    /*
    * 处理下载广告点击
    * */
    private static void startAppDownload(Context pCtx, CupidToAppStoreParams pParams, String pCid,
                                             @Nullable Activity pActivity, int pPageType) {
        // Without a download link, the client module gets a bare message 1006 with no bundle and
        // no download starts.
        if (TextUtils.isEmpty(pParams.ad_link)) {
            // ad_link为空时通知客户端模块
            ClientExBean clientExBean = new ClientExBean(1006);
            ModuleManager.getInstance().getClientModule().sendDataToModule(clientExBean);
        } else {
            // Copies the ad fields into a Game for the downloader; app_type is the only field
            // converted, to text.
            Game game = new Game();
            game.id = pParams._id;
            game.appName = pParams.ad_name;
            game.appVersion = pParams.pack_version;
            game.appImageUrl = pParams.list_logo;
            game.appDownloadUrl = pParams.ad_link;
            game.appPackageName = pParams.pack_name;
            game.appType = String.valueOf(pParams.app_type);
            game.md5 = pParams.md5;
            game.recomType = pParams.recomType;
            game.tunnelData = pParams.tunnel;
            DebugLog.log(TAG, "Call FW Download: [appName]: ", game.appName,
                    " , [appImgaeUrl]: ", game.appImageUrl,
                    " , [appDownloadUrl]: ", game.appDownloadUrl,
                    " , [appPackageName]: ", game.appPackageName,
                    " , [With Activity?]: ", pActivity != null,
                    " , [cupidAdFromPageType]: ", pPageType);
            DebugLog.log(TAG, "Call FW Download: [tunnelData]: ", game.tunnelData);
            // With an Activity, the same-process downloader also gets the page name, for example
            // page type 101 becomes "half_ply" and an unmapped 105 becomes "".
            if (pActivity != null) {
                ModuleProvider.getAdAppDownloadSameProcess().startDownloadTask(pCid, game, getPageTypeName(pPageType), pActivity);
            } else {

                ModuleProvider.getAdAppDownload().startDownloadTask(pCid, game);
            }
        }
    }

    /**
     * Used when the plugin is missing or for type 0 with open_type 0; the link is passed as-is,
     * and ad_id is sent as text.
     */
    private static void sendAdLinkToModule(Context pCtx, CupidToAppStoreParams pParams) {
        ClientExBean clientExBean = new ClientExBean(156);
        Bundle bundle = new Bundle();
        bundle.putString("ad_link", pParams.ad_link);
        bundle.putString("ad_id", String.valueOf(pParams.ad_id));
        bundle.putString("ad_name", pParams.ad_name);
        clientExBean.bundle = bundle;
        ModuleManager.getInstance().getClientModule().sendDataToModule(clientExBean);
    }

    private static String getPageTypeName(int pPageType) {
        // Checking the key first returns "" for unmapped page types instead of the null that get
        // would give.
        if (pageTypeNames.containsKey(pPageType)) {
            return pageTypeNames.get(pPageType);
        }
        return "";
    }

    @Override
    public void forwardWebUrl(Context pCtx, String pUrl, CupidTransmitData pCupidTransmitData, boolean isAd) {
        // A null or empty URL ends the call with nothing sent to the player module.
        if (TextUtils.isEmpty(pUrl)) {
            return;
        }
        // 将[CUPID_CLTIME]宏替换为当前时间
        if (pUrl.contains("[CUPID_CLTIME]")) {
            // String.replace swaps every occurrence of the macro, so a URL with two macros gets
            // the same millisecond value in both.
            String clTime = BaseUtils.toStr(System.currentTimeMillis(), "");
            pUrl = pUrl.replace("[CUPID_CLTIME]", clTime);
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", pUrl);
        // Without transmit data, the bundle carries only the URL and, for ads, the ad flag.
        if (pCupidTransmitData != null) {
            bundle.putString("title", pCupidTransmitData.getTitle());
            bundle.putString("app_name", pCupidTransmitData.getAppName());
            bundle.putBoolean("show_share", pCupidTransmitData.isShowShare());
            bundle.putString("play_source", pCupidTransmitData.getPlaySource());
            bundle.putString("ad_tunnel", pCupidTransmitData.getAdTunnel());
            bundle.putString("apk_download_url", pCupidTransmitData.getApkDownloadUrl());
            bundle.putString("app_icon_url", pCupidTransmitData.getAppIconUrl());
            bundle.putInt("order_item_type", pCupidTransmitData.getOrderItemType());
            bundle.putString("ad_extras_info", pCupidTransmitData.getAdExtrasInfo());
            bundle.putString("package_name", pCupidTransmitData.getPackageName());
            bundle.putBoolean("forbidScheme", pCupidTransmitData.isForbidScheme());
            bundle.putBoolean("show_download_button", pCupidTransmitData.isShowDownloadButton());
            bundle.putInt("order_charge_type",pCupidTransmitData.getOrderChargeType());
            bundle.putInt("cloud_gaming", pCupidTransmitData.getCloudGaming());
            bundle.putBoolean("show_cloud_game_btn", pCupidTransmitData.isShowCloudGameBtn());
            bundle.putString("cloud_game_regis", pCupidTransmitData.getCloudGameRegis());
            bundle.putString("cloud_game_btn_title", pCupidTransmitData.getCloudGameBtnTitle());
            bundle.putString("negtive_feedback_configs", pCupidTransmitData.getNegativeFeedbackConfigs());
        }
        // The is_ad key is written only when true, so receivers see no key at all for non-ad
        // links.
        if (isAd){
            bundle.putBoolean("is_ad",true);
        }
        ICommunication lCommunication = ModuleManager.getInstance().getPlayerModule();
        // The bundle is attached before sending because the player module reads it from this
        // PlayerExBean.
        PlayerExBean lPlayerExBean = PlayerExBean.obtain(823, pCtx);
        lPlayerExBean.bundle = bundle;
        lCommunication.sendDataToModule(lPlayerExBean);
    }

    @Override
    public void openAdWebview(Context pCtx, CupidTransmitData pCupidData, IAdWebviewCallback pCallback) {
        // No web view opens and no callback is registered when the data or its URL is missing.
        if(pCupidData == null || BaseUtils.isEmpty(pCupidData.getUrl())) return;
        BackPopupInfo lBackPopupInfo = BackPopupManager.getInstance().getBackPopupInfo();
        String lTitle = pCupidData.getTitle();
        String lAppName = pCupidData.getAppName();
        String lPackageName = pCupidData.getPackageName();
        boolean lisShowShare = pCupidData.isShowShare();
        String lPlaySource = pCupidData.getPlaySource();
        String lAdTunnel = pCupidData.getAdTunnel();
        String lApkDownloadUrl = pCupidData.getApkDownloadUrl();
        String lAppIconUrl = pCupidData.getAppIconUrl();
        // The page counts as commercial when either the isAd flag is set or the ad id is positive,
        // for example isAd false with ad id 7 gives 1.
        int lIsAd = pCupidData.isAd || pCupidData.getAdId() > 0 ? 1 : 0;
        String lAdExtrasInfo = pCupidData.getAdExtrasInfo();
        Boolean lForbidScheme = pCupidData.isForbidScheme();
        int orderChargeType = pCupidData.getOrderChargeType();
        boolean lShowDownloadButton = pCupidData.isShowDownloadButton();
        int lCloudGaming = pCupidData.getCloudGaming();
        boolean lShowCloudGameBtn = pCupidData.isShowCloudGameBtn();
        String lCloudGameRegis = pCupidData.getCloudGameRegis();
        String lCloudGameBtnTitle = pCupidData.getCloudGameBtnTitle();
        // Charge type 2 always hides the download button, whatever the data asked for.
        if (orderChargeType == 2) {
            lShowDownloadButton = false;
        }
        // An independent activity is used only when the URL contains neither host fragment and no
        // enabled back popup exists; otherwise the common web view opens it.
        boolean lstartIndependentActivity = !pCupidData.getUrl().contains("video.example")
                && !pCupidData.getUrl().contains("media.example")
                && (lBackPopupInfo == null || !lBackPopupInfo.isEnabled());
        // Order item type 2 marks an activity page, used below both for the title and for
        // setIsActivityPage.
        int lOrderItemType = pCupidData.orderItemType;
        // 标题为空时置为空字符串
        String lFinalTitle = BaseUtils.isEmpty(lTitle) ? "" : lTitle;
        // 活动类型且计费类型为1或2时，标题置为空格
        boolean isActivity = lOrderItemType == 2;
        boolean isCharge = orderChargeType == 1 || orderChargeType == 2;
        // For example, order item type 2 with charge type 1 gives a single-space title, while
        // order item type 2 with charge type 3 keeps the original title.
        if (isActivity && isCharge) {
            lFinalTitle = " ";
        }
        DebugLog.log("PLAY_SDK_AD_H5", TAG, "openWebview: [url]:", pCupidData.getUrl(),
                ", [appName]: ", lAppName, ", packageName: ", lPackageName,
                " , [apkDownloadUrl]: ", lApkDownloadUrl,
                " , [isAd]: ", lIsAd != 0,
                " , [appIconUrl]: ", lAppIconUrl,
                " , [isShowShare]: ", lisShowShare,
                " , [isStartIndependentActivity]: ", lstartIndependentActivity,
                ", [finalTitle]: ", lFinalTitle,
                " , [cupidOrderItemType]: ", lOrderItemType,
                " , [forceOrientation]: ", lIsAd != 0,
                ", [showDownloadButton]: ", lShowDownloadButton,
                " , [orderChargeType]: " + orderChargeType);
        DebugLog.log("PLAY_SDK_AD_H5", TAG, "openWebview adExtrasInfo:", BaseUtils.isEmpty(lAdExtrasInfo)?"":lAdExtrasInfo );
        DebugLog.log("PLAY_SDK_AD_H5", TAG, "openWebview adTunnel:", BaseUtils.isEmpty(lAdTunnel)?"":lAdTunnel );
        WebViewConfiguration.Builder lBuilder = new WebViewConfiguration.Builder();
        lBuilder.setTitle(lFinalTitle);
        lBuilder.setFontSizeSetting(0);
        lBuilder.setShowShare(lisShowShare);
        lBuilder.setShowOrigin(true);
        lBuilder.setAppName(lAppName);
        lBuilder.setPackageName(lPackageName);
        lBuilder.setAppIconUrl(lAppIconUrl);
        lBuilder.setLoadUrl(pCupidData.getUrl());
        lBuilder.setPlaySource(lPlaySource);
        // Null or empty tunnel data is passed as "" rather than as the raw value.
        lBuilder.setAdTunnel(BaseUtils.isEmpty(lAdTunnel) ? "" : lAdTunnel);
        lBuilder.setEntrance("webivew");
        lBuilder.setFullScreen(false);
        lBuilder.setApkDownloadUrl(lApkDownloadUrl);
        lBuilder.setShowDownloadButton(lShowDownloadButton);
        lBuilder.setIsCommercial(lIsAd);
        // The commercial flag drives both setIsCommercial and forced orientation, so ad pages
        // always force orientation.
        lBuilder.setForceOrientation(lIsAd != 0);
        // The boxed forbid-scheme flag is unboxed here and sent as 1 or 0.
        lBuilder.setForbidScheme(lForbidScheme ? 1 : 0);
        if (isActivity) {
            lBuilder.setIsActivityPage(true);
        }
        if (!BaseUtils.isEmpty(lAdExtrasInfo)) {
            // 额外信息
            lBuilder.setAdExtrasInfo(lAdExtrasInfo);
        }
        // Cloud game fields are set only when cloud gaming is 1, the button is shown, and
        // registration data is present; the button title is copied without its own check.
        if (lCloudGaming == 1 && lShowCloudGameBtn && !BaseUtils.isEmpty(lCloudGameRegis)) {
            // 云游戏预约
            lBuilder.setCloudGameRegis(lCloudGameRegis);
            lBuilder.setCloudGameBtnTitle(lCloudGameBtnTitle);
        }
        lBuilder.setFromModule("PlayerModule");
        lBuilder.setBrand(ClientConfig.brand);
        lBuilder.setClientId(ClientConfig.clientId);
        WebViewConfiguration lWebViewConfiguration = lBuilder.build();
        // The independent activity path uses openWebView; every other case uses
        // openWebViewWithDefaultFlags.
        if(lstartIndependentActivity){
            CommonWebViewHelper.getInstance().openWebView(pCtx,lWebViewConfiguration);
        }else {
            CommonWebViewHelper.getInstance().openWebViewWithDefaultFlags(pCtx,lWebViewConfiguration);
        }
        // Callbacks are registered after the web view is asked to open, using the same URL that
        // was loaded.
        registerFeedbackCallback(pCupidData.getUrl(), pCallback);
    }

    private void registerFeedbackCallback(final String url, final IAdWebviewCallback pCallback) {
        /** 奖励页按钮点击时设置 Cupid SDK 状态 **/
        class PlayerAwardAdClickTagEvent extends ClickEvent {
            public PlayerAwardAdClickTagEvent(String tag){
                super(tag);
            }

            @Override
            public void handleClick() {
                DebugLog.log(TAG,", click button on award webview");
                JSONObject jsonObject = new JSONObject();
                try {
                    // JSONObject.put with a boolean and a non-null key does not throw in practice,
                    // so the catch only logs.
                    jsonObject.put("has_award_task", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Cupid.setSdkStatus(jsonObject.toString());
            }
        }
        ClickEventManager.getInstance().addListener(new PlayerAwardAdClickTagEvent("PlayerAwardAdClickTag"));
        // The feedback callback is registered only when the URL exactly equals the fixed feedback
        // page address and a callback was given.
        if(BaseUtils.equals(url, "https://www.video.example/h5act/adFeedBack.html?ad=1") && pCallback != null) {
            /** 反馈页按钮回调，将结果传给 pCallback **/
            DebugLog.log(TAG,", register FeedBackWebClickBtnCallback");
            class PlayerFeedbackWebviewCallbackTag extends StatusCallback {
                public PlayerFeedbackWebviewCallbackTag(String tag){
                    super(tag);
                }
                @Override
                public void onStateChanged(int i) {
                    DebugLog.log(TAG,",  eventCallback FeedBackWebClickBtnCallback. type = ",i,"");
                    // A paused state is ignored; any other state reports true only for STATE_NONE
                    // and false for every other value.
                    if(i == StatusCallback.STATE_PAUSED) return;
                    if(pCallback != null) pCallback.onFeedbackResult(i == StatusCallback.STATE_NONE);
                }
            }
            CallbackRegistry.getInstance().addCallback(new PlayerFeedbackWebviewCallbackTag("PlayerFeedbackWebviewCallbackTag"));
        }
    }

    /**
     * 下载文件
     */
    @Override
    public void downloadFile(Context pCtx, String pDownloadUrl, String pSaveFilePath, int pBizType, DownloadCallback pCallback) {
        // Empty URL or save path returns without calling the callback, so the caller gets no
        // start, error or completion.
        if (BaseUtils.isEmpty(pDownloadUrl) ||
                BaseUtils.isEmpty(pSaveFilePath)) {
            return;
        }

        FileDownloadObject.Builder lBuilder = new FileDownloadObject.Builder();
        lBuilder.setDownloadUrl(pDownloadUrl);
        lBuilder.setSavePath(pSaveFilePath);
        lBuilder.setBizType(pBizType);
        // Priority 10 and mobile-network permission are fixed for every file downloaded here; only
        // URL, path and business type come from the caller.
        lBuilder.setPriority(10);
        lBuilder.setAllowMobileNetwork(true);
        FileDownloadObject lFileDownloadObject = lBuilder.build();
        // Start download
        DebugLog.log("PLAY_SDK_AD_MAIN", TAG, "downloadFile. downloadUrl: ", pDownloadUrl, ", saveFilePath: ", pSaveFilePath, ", downloadBizType: ", pBizType);
        // Each callback reports the URL the caller passed, not one read back from the download
        // object, so callers can match events to their request.
        FileDownloadAgent.addDownloadTask(pCtx, lFileDownloadObject,
                new FileDownloadCallback(){
                    @Override
                    public void onError(FileDownloadObject pFileDownloadObject) {
                        if (pCallback != null){
                            // Error code and info are taken from the download object the agent
                            // passes to onError.
                            pCallback.onError(pDownloadUrl, pFileDownloadObject.getErrorCode(), pFileDownloadObject.getErrorInfo());
                        }
                    }

                    @Override
                    public void onStart(FileDownloadObject pFileDownloadObject) {
                        if (pCallback != null){
                            pCallback.onStart(pDownloadUrl);
                        }
                    }

                    // Progress and abort events are not passed on, so the caller hears only start,
                    // error and completion.
                    @Override
                    public void onDownloading(FileDownloadObject pFileDownloadObject) {

                    }

                    @Override
                    public void onComplete(FileDownloadObject pFileDownloadObject) {
                        if (pCallback != null){
                            pCallback.onComplete(pDownloadUrl);
                        }
                    }

                    @Override
                    public void onAbort(FileDownloadObject pFileDownloadObject) {

                    }
                });
    }
}

/*
 * Declares the calls other modules make into the app's client layer. These cover home and
 * navigation screenshots, main activity and splash state, startup and ad timing, download tasks,
 * in-app notification views, youth mode limits, plugin splash timing, push dialogs and several log
 * getters. There are no default methods, so each result and side effect comes from the bound
 * implementation. Much data crosses as Bundle, Map or plain String, so the implementation settles
 * keys and formats rather than these signatures.
 */
package org.velreren.video.module.api.client;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Map;

import org.velreren.video.module.action.homepage.IndexTipsHelper;
import org.velreren.video.module.client.exbean.NotificationExBean;
import org.velreren.video.module.init.proxy.InitProxyResponse;
import org.velreren.video.qyskin.match.SkinMatch;

/**
 * Keep makes code shrinking retain this interface and its member names instead of stripping or
 * renaming them.
 */
@Keep
public interface IClientApi {
    /**
     * Both screenshot getters hand back an in-memory Bitmap rather than a file path or Uri.
     */
    Bitmap getBottomNaviScreenShoot();

    Bitmap getPhoneIndexUINewScreenShoot();
    
    boolean isMainActivityExist();

    void onVerifyPrivatePermission(Activity activity);

    void exitOrRestartApp(boolean isRestart);

    boolean isTaskDegraded();

    IndexTipsHelper getIndexTipsHelper();
    
    void trackMainBuildContent();

    void trackStartupTime();

    void trackAdStartTime();

    /**
     * Time is a primitive int here, whereas updatePluginLauncherSpecialTime takes a boxed Long
     * that may also be null.
     */
    void trackAdFinishTime(int time);

    void sendImageError(String errorType);

    void updateWidget(int type);

    /**
     * Task details travel in a Bundle, so the keys the implementation reads are not fixed by this
     * signature; operateDownlaodTask takes its Bundle the same way.
     */
    void addDownloadTask(Bundle bundle);

    void operateDownlaodTask(Bundle bundle);

    /**
     * Bottom rate comes before top rate; both are int, so swapped arguments still compile.
     */
    void setAppWithinPushShowRate(int bottomRate, int topRate);

    /**
     * Elements are typed only as Object, so a wrong element type is not caught at compile time.
     */
    void pushNotificationData(List<Object> notifyExbeans);

    void showNotificationTopView(NotificationExBean exBean);
    void showNotificationBottomView(NotificationExBean exBean);
    /**
     * Unlike the top and bottom variants, this one takes raw click, video and vcon strings plus a
     * long duration instead of a NotificationExBean.
     */
    void showNotificationVideoView(String cupid_click_url, String cupid_video_url,
                                      String cupid_vcon, long duration);
    void showLowPlayVideoView();

    void closeDownloadRewardPopup();
    void registerDownloadRewardPopup(boolean isLandScape);

    String getFeigeSign(Map<String,String> map);
    void notifyHighSpeedRailModelChange(boolean teensMode, Bundle bundle);
    void notifyYouthModelChange(boolean teensMode, Bundle bundle);
    /**
     * 获取弹窗日志
     */
    String getPopLog(Bundle bundle);

    /**
     * 获取诊断日志
     */
    String getDiagnoseLog();

    /**
     * 获取广告日志
     */
    String getAdLog();

    String getNetworkAbtest();

    String getBdTaskToken(String key);

    /**
     * 触发网络诊断
     * @param autoParam 网络诊断参数
     */
    void triggerNetworkDiagnose(int autoParam);

    /**
     * 更新对应插件闪屏时间
     *
     * @param partKey 插件key
     */
    void updatePluginLauncherTime(String partKey);

    /**
     * 更新对应插件闪屏时间
     *
     * @param partKey 插件key
     * @param duration 闪屏耗时
     */
    void updatePluginLauncherSpecialTime(String partKey, Long duration);

    void handleVerifyPhone();

    int getVtrainStatus();

    void onVerifyLibItemFailed();

    void handleThirdPartLaunchForLicenseConfirm(Activity activity);

    boolean isShowingAppInPush();

    boolean needUninstallOldPlugin(String partKey);

    void notifyCupidHasInit();

    void openMainActivity(Activity activity);

    String getVipMenuTime();

    String getDiscoveryTopMenuTime();

    boolean isMainActivityRunning();

    void appLaunchStatistics(Bundle bundle);

    void skinNavigationApplyDefaultSkin();

    void skinNavigationApplyThemeSkin(SkinMatch skinMatch);

    String startJsonFuzzing(String inputData, String configPath);

    String getBuildBranchTimeStamp();

    boolean handleScanResult(Activity activity, String result);

    boolean shouldShowGuideEntrance();

    boolean isSplashPage();

    boolean isWorkFragment(Fragment fragment);

    Activity getCurrentActivity();

    /**
     * showPushDialog, showPushDialogAction and showPushDialogIfNeedByPlayer each return a boolean,
     * so a caller can branch on the outcome.
     */
    boolean showPushDialog(Activity currentActivity, Bundle bundle);

    boolean isShowingLicense();

    long getMainShowTime();

    void createNotificationForAPP(String contentIntent);

    void downloadAppNew(String packageName, String downloadurl, String filename);
    void notifyOpenOrInstallDialogClicked(Map<String, String> extra);
    void showNotifyShowOpenOrInstallDialog(Object obj);
    void showNotifyDismissOpenOrInstallDialog(Object obj);

    boolean showPushDialogIfNeedByPlayer(Context context, int scene, int style);

    void registerInitProxyResponse(InitProxyResponse initProxyResponse);

    /**
     * 保存限制使用时间
     */
    void updateRestLimitationTime(int restTime);

    /**
     * 获取限制使用时间
     */
    int getRestLimitationTime();

    /**
     * 是否是青少年限制时间段
   */
    boolean isTeensLimitationDuration();
    /**
     * 重置限制使用时间
     */
    void resetLimitationTime(boolean isReset);
    boolean isTeensMode();

    void showLoginGuideForMyMain();

    boolean showPushDialogAction(Activity currentActivity, String msg, String appKey, String appSecret, String jumpUrl, int ruleId);

    void showLocalPush(Bundle bundle);

    void addAppLaunchPoint(String point);

    /**
     * 是否需要预下载某个插件
     */
    boolean needPreDownloadPlugin(String partKey);

    void openDialogByPop(String title, String subTitle, int style);

    void showPushNotificationEnableRemainder(Activity activity, String from, String leftBtnText, String rightBtnText);

    void cleanTinkerStorage();

    void showNavigationBar();

    void restoreMainContainerLayerType();

    void sendHotspotPingbackForPush(String rpage, String block, String rseat);

    void showMainContent(Bundle bundle);

}

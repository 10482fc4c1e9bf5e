/*
 * Keeps a process-wide list of the bridge action names that count as registered, and hands out the
 * full name string for each action a page may request. Every name is a suffix joined to one of two
 * prefixes read from JsBridgeConfig: "JSBRIDGE_" for general actions and "JSBRIDGE_ACTION_ID_" for
 * the ad actions. The list is static but only the private constructor fills it, so getInstance
 * must run once before isRegistered can return true. The accessor methods build their strings on
 * each call and never touch the list, and many of the names they return are not in it.
 */
package app.jsbridge.core;

import java.util.ArrayList;
import java.util.List;

public class JsBridgeActionRegistry
{
    /**
     * Static so that isRegistered can check it without an instance, yet it is filled only when the
     * constructor runs. It is a plain ArrayList, so contains does a linear, case-sensitive equals
     * scan over the 40 names.
     */
    private static List<String> sActions = new ArrayList<>();
    /**
     * Volatile so that a thread seeing a non-null reference in the unlocked check of getInstance
     * also sees the fully constructed instance, including the names its constructor added.
     */
    private static volatile JsBridgeActionRegistry sInstance;

    /**
     * Private, so getInstance is the only way to construct it; that keeps registerActions to a
     * single run and each name to a single entry in the list.
     */
    private JsBridgeActionRegistry() {
       this.registerActions();
    }

    /**
     * Returns true only for an exact match of the full prefixed name: "JSBRIDGE_SHARE" matches,
     * while "SHARE" and "JSBRIDGE_ACTION_ID_SHARE" do not. Until getInstance has been called the
     * list is empty, so every query, null included, gives false.
     */
    public static boolean isRegistered(final String s) {
        return sActions.contains(s);
    }

    /**
     * Double-checked lazy creation. The outer check skips locking once the instance exists, and
     * the inner check under the class lock stops two threads that both saw null from each building
     * one and adding the names twice.
     */
    public static JsBridgeActionRegistry getInstance() {
        if (sInstance == null) {
            synchronized (JsBridgeActionRegistry.class) {
                if (sInstance == null) {
                    sInstance = new JsBridgeActionRegistry();
                }
            }
        }
        return sInstance;
    }

    /**
     * Adds 40 names in two groups: 23 built with getPrefix and 17 ad names built with
     * getActionIdPrefix. HIDE_MENU and SHOW_MENU are registered here but have no accessor below,
     * and no accessor returns a name from the second group.
     */
    private void registerActions() {
        // With the prefix "JSBRIDGE_" this entry is "JSBRIDGE_SHARE", the same string shareAction
        // returns, so isRegistered(getInstance().shareAction()) is true.
        sActions.add(JsBridgeConfig.getPrefix() + "SHARE");
        sActions.add(JsBridgeConfig.getPrefix() + "SHARE_DATA");
        sActions.add(JsBridgeConfig.getPrefix() + "GET_DEVICEID");
        sActions.add(JsBridgeConfig.getPrefix() + "GET_QIYI_DEVICE_ID");
        sActions.add(JsBridgeConfig.getPrefix() + "GET_COORDINATES");
        sActions.add(JsBridgeConfig.getPrefix() + "HIDE_MENU");
        sActions.add(JsBridgeConfig.getPrefix() + "SCAN_QRCODE");
        sActions.add(JsBridgeConfig.getPrefix() + "SHOW_MENU");
        sActions.add(JsBridgeConfig.getPrefix() + "SELECT_IMAGE");
        sActions.add(JsBridgeConfig.getPrefix() + "LONGPRESSED_EVENT");
        sActions.add(JsBridgeConfig.getPrefix() + "GET_ADEXTRASINFO");
        sActions.add(JsBridgeConfig.getPrefix() + "PAGE_LIFECYCLE");
        sActions.add(JsBridgeConfig.getPrefix() + "SAVE_GIF");
        sActions.add(JsBridgeConfig.getPrefix() + "FLUSH_DOWNLOAD_STATUS");
        sActions.add(JsBridgeConfig.getPrefix() + "CLICK_NOTIFICATION");
        sActions.add(JsBridgeConfig.getPrefix() + "SHOW_TIPS");
        sActions.add(JsBridgeConfig.getPrefix() + "UPDATE_TITLEBAR_STYLE");
        sActions.add(JsBridgeConfig.getPrefix() + "CLOSE_DIALOG");
        sActions.add(JsBridgeConfig.getPrefix() + "PRE_LOAD_FINISH");
        sActions.add(JsBridgeConfig.getPrefix() + "HIDE_BOTTOM_BTN");
        sActions.add(JsBridgeConfig.getPrefix() + "CLOSE_PAGE");
        sActions.add(JsBridgeConfig.getPrefix() + "SET_TORCH");
        sActions.add(JsBridgeConfig.getPrefix() + "SET_TRACK_DATA");
        // From here on the prefix is "JSBRIDGE_ACTION_ID_", giving entries such as
        // "JSBRIDGE_ACTION_ID_INIT_BD"; a query using the shorter prefix, "JSBRIDGE_INIT_BD", does
        // not match.
        sActions.add(JsBridgeConfig.getActionIdPrefix() + "INIT_BD");
        sActions.add(JsBridgeConfig.getActionIdPrefix() + "NEW_REWARDED_VIDEO");
        sActions.add(JsBridgeConfig.getActionIdPrefix() + "REWARDED_LOAD_AD");
        sActions.add(JsBridgeConfig.getActionIdPrefix() + "REWARDED_IS_READY");
        sActions.add(JsBridgeConfig.getActionIdPrefix() + "REWARDED_SHOW_AD");
        sActions.add(JsBridgeConfig.getActionIdPrefix() + "REWARDED_PAUSE");
        sActions.add(JsBridgeConfig.getActionIdPrefix() + "REWARDED_RESUME");
        sActions.add(JsBridgeConfig.getActionIdPrefix() + "REWARDED_SET_APP_SID");
        sActions.add(JsBridgeConfig.getActionIdPrefix() + "INTERSTITIAL_NEW");
        sActions.add(JsBridgeConfig.getActionIdPrefix() + "INTERSTITIAL_NEW_VIDEO");
        sActions.add(JsBridgeConfig.getActionIdPrefix() + "INTERSTITIAL_LISTENER");
        sActions.add(JsBridgeConfig.getActionIdPrefix() + "INTERSTITIAL_LOAD_AD");
        sActions.add(JsBridgeConfig.getActionIdPrefix() + "INTERSTITIAL_SHOW_AD");
        sActions.add(JsBridgeConfig.getActionIdPrefix() + "INTERSTITIAL_IS_READY");
        sActions.add(JsBridgeConfig.getActionIdPrefix() + "INTERSTITIAL_DESTROY");
        sActions.add(JsBridgeConfig.getActionIdPrefix() + "INTERSTITIAL_LOAD_AD_FOR_VIDEO");
        sActions.add(JsBridgeConfig.getActionIdPrefix() + "INTERSTITIAL_SHOW_AD_FOR_VIDEO");
    }

    /**
     * Each accessor builds a new string from the current prefix and a fixed suffix on every call,
     * and reads no instance state; callers reach them through getInstance, which also fills the
     * list. This one returns "JSBRIDGE_LOGIN", which is not among the registered names, so
     * isRegistered gives false for it.
     */
    public String loginAction() {
        return  JsBridgeConfig.getPrefix() + "LOGIN";
    }

    public String loginNewAction() {
        return  JsBridgeConfig.getPrefix() + "LOGIN_NEW";
    }

    public String logoutAction() {
        return  JsBridgeConfig.getPrefix() + "LOGOUT";
    }

    /**
     * Returns "JSBRIDGE_LONGPRESSED_EVENT", which matches a registered entry.
     */
    public String longPressedEventAction() {
        return  JsBridgeConfig.getPrefix() + "LONGPRESSED_EVENT";
    }

    public String mobileCpuAction() {
        return  JsBridgeConfig.getPrefix() + "GET_MOBILE_CPU";
    }

    public String mobileUaAction() {
        return  JsBridgeConfig.getPrefix() + "GET_MOBILE_UA";
    }

    public String adNfcCommitAction() {
        return  JsBridgeConfig.getPrefix() + "ON_ADNFC_COMMIT";
    }

    public String openAppAction() {
        return  JsBridgeConfig.getPrefix() + "OPEN_APP";
    }

    public String openGeneralCashierAction() {
        return  JsBridgeConfig.getPrefix() + "OPEN_GENERAL_CASHIER";
    }

    public String openGyroscopeAction() {
        return  JsBridgeConfig.getPrefix() + "OPEN_GYROSCOPE";
    }

    public String openOppoAppstoreAction() {
        return  JsBridgeConfig.getPrefix() + "OPEN_OPPO_APPSTORE";
    }

    public String openPlayerAction() {
        return  JsBridgeConfig.getPrefix() + "OPEN_PLAYER";
    }

    public String openVivoAppstoreAction() {
        return  JsBridgeConfig.getPrefix() + "OPEN_VIVO_APPSTORE";
    }

    public String openVoiceSearchAction() {
        return  JsBridgeConfig.getPrefix() + "OPEN_VOICE_SEARCH";
    }

    /**
     * Matches the PAGE_LIFECYCLE entry that registerActions adds.
     */
    public String pageLifecycleAction() {
        return  JsBridgeConfig.getPrefix() + "PAGE_LIFECYCLE";
    }

    public String preLoadFinishAction() {
        return  JsBridgeConfig.getPrefix() + "PRE_LOAD_FINISH";
    }

    public String pushNotificationInquireStatusAction() {
        return  JsBridgeConfig.getPrefix() + "PUSH_NOTIFICATION_INQUIRE_STATUS";
    }

    public String pushNotificationRequestPermissionAction() {
        return  JsBridgeConfig.getPrefix() + "PUSH_NOTIFICATION_REQUEST_PERMISSION";
    }

    /**
     * Returns "JSBRIDGE_ROUTER"; routerAsyncAction below differs only by the "_ASYNC" suffix, and
     * neither name is registered.
     */
    public String routerAction() {
        return  JsBridgeConfig.getPrefix() + "ROUTER";
    }

    public String routerAsyncAction() {
        return  JsBridgeConfig.getPrefix() + "ROUTER_ASYNC";
    }

    public String saveGifAction() {
        return  JsBridgeConfig.getPrefix() + "SAVE_GIF";
    }

    public String scanQrcodeAction() {
        return  JsBridgeConfig.getPrefix() + "SCAN_QRCODE";
    }

    public String selectImageAction() {
        return  JsBridgeConfig.getPrefix() + "SELECT_IMAGE";
    }

    public String sendH5AdClickPingbackAction() {
        return  JsBridgeConfig.getPrefix() + "SEND_H5_AD_CLICK_PINGBACK";
    }

    public String setAppNameAction() {
        return  JsBridgeConfig.getPrefix() + "SET_APP_NAME";
    }

    public String setGobackAction() {
        return  JsBridgeConfig.getPrefix() + "SET_GOBACK";
    }

    public String setOnlyInvokeVideoAction() {
        return  JsBridgeConfig.getPrefix() + "SET_ONLY_INVOKE_VIDEO";
    }

    public String addEventCalendarAction() {
        return  JsBridgeConfig.getPrefix() + "ADD_EVENT_CALENDAR";
    }

    public String setPageResultAction() {
        return  JsBridgeConfig.getPrefix() + "SET_PAGE_RESULT";
    }

    public String authorizationAction() {
        return  JsBridgeConfig.getPrefix() + "AUTHORIZATION";
    }

    public String setPerfMetricsAction() {
        return  JsBridgeConfig.getPrefix() + "SET_PERF_METRICS";
    }

    public String carrierInfoGetPhoneNumberAction() {
        return  JsBridgeConfig.getPrefix() + "CARRIER_INFO_GET_PHONE_NUMBER";
    }

    /**
     * Returns "JSBRIDGE_SET_TORCH", a registered name, as are the results of setTrackDataAction,
     * shareAction and shareDataAction; chargeAction and checkWebviewCookieAction between them are
     * not.
     */
    public String setTorchAction() {
        return  JsBridgeConfig.getPrefix() + "SET_TORCH";
    }

    public String chargeAction() {
        return  JsBridgeConfig.getPrefix() + "CHARGE";
    }

    public String setTrackDataAction() {
        return  JsBridgeConfig.getPrefix() + "SET_TRACK_DATA";
    }

    public String checkWebviewCookieAction() {
        return  JsBridgeConfig.getPrefix() + "CHECK_WEBVIEWCOOKIE";
    }

    public String shareAction() {
        return  JsBridgeConfig.getPrefix() + "SHARE";
    }

    public String clickNotificationAction() {
        return  JsBridgeConfig.getPrefix() + "CLICK_NOTIFICATION";
    }

    public String shareDataAction() {
        return  JsBridgeConfig.getPrefix() + "SHARE_DATA";
    }

    public String closeDialogAction() {
        return  JsBridgeConfig.getPrefix() + "CLOSE_DIALOG";
    }

    public String showTipsAction() {
        return  JsBridgeConfig.getPrefix() + "SHOW_TIPS";
    }

    public String closePageAction() {
        return  JsBridgeConfig.getPrefix() + "CLOSE_PAGE";
    }

    /**
     * This and the app and plugin download and status names below are built the same way, and none
     * of them is in the registered list.
     */
    public String statusAppAction() {
        return  JsBridgeConfig.getPrefix() + "STATUS_APP";
    }

    public String downloadAppAction() {
        return  JsBridgeConfig.getPrefix() + "DOWNLOAD_APP";
    }

    public String statusPluginAction() {
        return  JsBridgeConfig.getPrefix() + "STATUS_PLUGIN";
    }

    public String downloadPluginAction() {
        return  JsBridgeConfig.getPrefix() + "DOWNLOAD_PLUGIN";
    }

    public String stopGyroscopeAction() {
        return  JsBridgeConfig.getPrefix() + "STOP_GYROSCOPE";
    }

    public String dynamicFontTypeAction() {
        return  JsBridgeConfig.getPrefix() + "DYNAMIC_FONT_TYPE";
    }

    public String stopRecordAudioAction() {
        return  JsBridgeConfig.getPrefix() + "STOP_RECORD_AUDIO";
    }

    /**
     * Returns "JSBRIDGE_FLUSH_DOWNLOAD_STATUS", which is registered, unlike the result of
     * syncDataAction just below.
     */
    public String flushDownloadStatusAction() {
        return  JsBridgeConfig.getPrefix() + "FLUSH_DOWNLOAD_STATUS";
    }

    public String syncDataAction() {
        return  JsBridgeConfig.getPrefix() + "SYNC_DATA";
    }

    public String getAdExtrasInfoAction() {
        return  JsBridgeConfig.getPrefix() + "GET_ADEXTRASINFO";
    }

    public String synBaiduInfoAction() {
        return  JsBridgeConfig.getPrefix() + "SYN_BAIDU_INFO";
    }

    public String getBaiduInfoFromPassportAction() {
        return  JsBridgeConfig.getPrefix() + "GET_BAIDU_INFO_FROM_PASSPORT";
    }

    public String updateTitlebarStyleAction() {
        return  JsBridgeConfig.getPrefix() + "UPDATE_TITLEBAR_STYLE";
    }

    /**
     * Returns "JSBRIDGE_GET_COORDINATES", matching a registered entry.
     */
    public String getCoordinatesAction() {
        return  JsBridgeConfig.getPrefix() + "GET_COORDINATES";
    }

    public String voiceDecibelStartAction() {
        return  JsBridgeConfig.getPrefix() + "VOICE_DECIBEL_START";
    }

    public String getDeviceIdAction() {
        return  JsBridgeConfig.getPrefix() + "GET_DEVICEID";
    }

    public String voiceDecibelStopAction() {
        return  JsBridgeConfig.getPrefix() + "VOICE_DECIBEL_STOP";
    }

    public String getIqidAction() {
        return  JsBridgeConfig.getPrefix() + "GET_IQID";
    }

    public String wxSubscribeMessageAction() {
        return  JsBridgeConfig.getPrefix() + "WX_SUBSCRIBE_MESSAGE";
    }

    public String getPerformanceInfoAction() {
        return  JsBridgeConfig.getPrefix() + "GET_PERFORMANCE_INFO";
    }

    public String getQiyiDeviceIdAction() {
        return  JsBridgeConfig.getPrefix() + "GET_QIYI_DEVICE_ID";
    }

    public String hideBottomBtnAction() {
        return  JsBridgeConfig.getPrefix() + "HIDE_BOTTOM_BTN";
    }

    /**
     * From here to the end, none of the returned strings is registered.
     */
    public String initPageAction() {
        return  JsBridgeConfig.getPrefix() + "INIT_PAGE";
    }

    public String inquireApkIsExistsAction() {
        return  JsBridgeConfig.getPrefix() + "INQUIRE_APK_ISEXISTS";
    }

    public String installAppAction() {
        return  JsBridgeConfig.getPrefix() + "INSTALL_APP";
    }

    public String interactWithHtmlAction() {
        return  JsBridgeConfig.getPrefix() + "INTERACT_WITH_HTML";
    }

    public String loadPageAction() {
        return  JsBridgeConfig.getPrefix() + "LOAD_PAGE";
    }

    /**
     * Returns "JSBRIDGE_CSERVICE_GET_USER_LOG", which isRegistered does not recognize.
     */
    public String csericeGetUserLogAction() {
        return  JsBridgeConfig.getPrefix() + "CSERVICE_GET_USER_LOG";
    }

}

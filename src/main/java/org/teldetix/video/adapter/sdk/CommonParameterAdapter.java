/*
 * Supplies the player SDK with host-app parameters: platform and player ids, client type, the
 * device fingerprint, A/B and area settings, plugin library paths and feature flags read from
 * preferences. It also passes player notifications on to the client, download, preload and
 * pingback modules. The class keeps no state, and each call queries global singletons such as
 * QyContext, ClientStrategy and the two module managers. The v2 ModuleManager looks modules up by
 * name, while the icommunication ModuleManager exchanges numbered ExBean requests.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.ICommonParameter;
import com.iqiyi.video.qyplayersdk.util.PlayerAppInfo;
import com.iqiyi.video.qyplayersdk.util.PlayerSpUtils;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.adapter.module.ModuleProvider;
import org.teldetix.video.feedprecache.PlayerPreloadManager;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.strategy.ClientStrategy;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.pingback.PingbackBootstrap;
import org.velreren.android.pingback.cloud.ActParamsBuilder;
import org.velreren.android.pingback.cloud.PingbackFactory;
import org.velreren.android.pingback.context.PingbackPrefs;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaModeHelper;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.video.module.api.download.DownloadApi;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.mymain.exbean.MyMainExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.module.v2.ModuleManager;

public class CommonParameterAdapter implements ICommonParameter {

    @Override
    public String getBossPlatformCode() {
        // Picks between two fixed codes only by whether the host package is the client-16 package.
        // Any other host package gets the second code.
        return PlayerAppInfo.PACKAGE_NAME_CLIENT_16.equals(PlayerAppInfo.getHostPackageName(QyContext.getAppContext()))
                ? "8ba4236a8d9dfb4e" : "bb136ff4276771f3";
    }

    @Override
    public String getPlayerID() {
        return PlatformUtil.getQcId(QyContext.getAppContext());
    }

    @Override
    public String getADPlayerID() {
        // The Toutiao client type gets a fixed id; every other client type gets the qcId returned
        // below.
        if (ClientStrategy.getInstance().getClientType() == IQIYIClientType.CLIENT_TOUTIAO) {
            return "qc_105174_100750";
        }
        return PlatformUtil.getQcId(QyContext.getAppContext());
    }

    @Override
    public String getDfp() {
        String dfp;
        // Request code 101 goes to the fingerprint module. PlayerGlobalStatus.playerGlobalContext
        // must already be set, because its package name is read right after.
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(101);
        fingerPrintExBean.context = PlayerGlobalStatus.playerGlobalContext;
        // In a plugin process the fingerprint comes through the host-process channel; otherwise it
        // comes from the module in this process. The reply is cast to String, so a null reply is
        // returned as null.
        if (QyContext.isPluginProcess(QyContext.getCurrentProcessName(fingerPrintExBean.context), PlayerGlobalStatus.playerGlobalContext.getPackageName())) {
            dfp = (String) org.velreren.video.module.icommunication.ModuleManager.getInstance().getFingerPrintModule().getDataFromHostProcessModule(fingerPrintExBean);
        } else {
            dfp = (String) org.velreren.video.module.icommunication.ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(fingerPrintExBean);
        }
        return dfp;
    }

    @Override
    public String getPlatformId() {
        return PlatformUtil.getPlatformMode(QyContext.getAppContext());
    }

    @Override
    public String getAppT() {
        // Before ClientStrategy is ready the value depends on the host package: "1" for the
        // client-16 host, "0" for any other. Once the strategy is ready it is "2" for every host.
        if (!ClientStrategy.getInstance().isReady()) {
            return PlayerAppInfo.PACKAGE_NAME_CLIENT_16.equals(PlayerAppInfo.getHostPackageName(QyContext.getAppContext())) ? "1" : "0";
        }
        return "2";
    }

    @Override
    public Map<String, String> getCommonGlobalParamsInternal() {
        return ActParamsBuilder.buildActParams();
    }

    @Override
    public String getClientType() {
        String clientType;
        String packageName = QyContext.getAppContext().getPackageName();
        // Exact package matches are tried first, so the client-16 and client-1 packages never
        // reach the strategy check below.
        if (packageName.equals(PlayerAppInfo.PACKAGE_NAME_CLIENT_16)) {
            clientType = "16";
        } else if (packageName.equals(PlayerAppInfo.PACKAGE_NAME_CLIENT_1)) {
            clientType = "1";
        } else {
            // For other packages, a ready ClientStrategy whose emptyString field equals the
            // sdkplayer package name yields "21". This check runs before the client-33 comparison,
            // so a client-33 package also reports "21" when it holds. Example: a client-33 package
            // with the strategy not ready gives "33"; an unrecognised package with the strategy
            // not ready gives "1".
            if (ClientStrategy.getInstance().isReady() && ClientStrategy.emptyString.equals("com.velreren.video.sdkplayer")) {
                clientType = "21";
            } else if (packageName.equals(PlayerAppInfo.PACKAGE_NAME_CLIENT_33)) {
                clientType = "33";
            } else {
                //default clientType
                clientType = "1";
            }
        }
        return clientType;
    }

    @Override
    public String getAbtest() {
        return PingbackPrefs.getAbTestParam();
    }

    @Override
    public String getLocalMod() {
        return AreaModeHelper.getMode();
    }

    @Override
    public void onVerifyLibItemFailed() {
        // The module is fetched by the name qiyi_client through the v2 ModuleManager and used
        // without a null check.
        ModuleManager.getModule("qiyi_client", IClientApi.class).onVerifyLibItemFailed();
    }

    @Override
    public void notifyCupidHasInit() {
        ModuleProvider.getClientApi().notifyCupidHasInit();
    }

    @Override
    public Context getOriginalContext(Context bContext) {
        return ContextUtils.getOriginalContext(bContext);
    }

    @Override
    public void deliverDownloadQosForErrorCode(String errorCode) {
        // Forwards the error code to the download module found by name, the same route
        // PlayerDownloadAdapter uses for this call.
        DownloadApi downloadApi = ModuleManager.getModule("download", DownloadApi.class);
        downloadApi.deliverDownloadQosForErrorCode(errorCode);
    }

    @Override
    public int getSupportBulletTime(@NonNull Context context) {
        // The flag is read from the qy_media_player_sp preferences file and is 0 when the key is
        // absent. The multi-view and multi-screen flags below use the same pattern.
        return PlayerSpUtils.getInt(context, "SP_KEY_IVG_SET_SUPPORT_BULLET_TIME", 0, "qy_media_player_sp");
    }

    @Override
    public int getSupportMultiViewLive(@NonNull Context context) {
        // Unlike the flags around it, this one is not read from preferences: it returns 1 for
        // every context.
        return 1;
    }

    @Override
    public int getSupportMultiView(@NonNull Context context) {
        return PlayerSpUtils.getInt(context, "SP_KEY_IVG_SET_SUPPORT_MULTI_VIEW", 0, "qy_media_player_sp");
    }

    @Override
    public int getSupportMultiScreen(@NonNull Context context) {
        return PlayerSpUtils.getInt(context, "SP_KEY_IVG_SET_SUPPORT_MULTI_SCREEN", 0, "qy_media_player_sp");
    }

    @Override
    public String getFfmpegPathFromPluginCenter() {
        ICommunication pluginCommunication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPluginCenterModule();
        // Request code 120 asks the plugin center, through the host process, for the path of a
        // native library inside the named plugin package. Any reply that is not a String,
        // including null, becomes an empty string.
        PluginCenterExBean exBean = PluginCenterExBean.obtain(120);
        exBean.packageName = "com.velreren.live.base";
        exBean.soName = "libmctoffmpeg.so";
        Object obj = pluginCommunication.getDataFromHostProcessModule(exBean);
        if (obj instanceof String) {
            return (String) obj;
        }
        return "";
    }

    @Override
    public String getLiveNet6PathFromPluginCenter() {
        ICommunication pluginCommunication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPluginCenterModule();
        // Same lookup as the ffmpeg path; only the library file name differs.
        PluginCenterExBean exBean = PluginCenterExBean.obtain(120);
        exBean.packageName = "com.velreren.live.base";
        exBean.soName = "liblivenet6.so";
        Object obj = pluginCommunication.getDataFromHostProcessModule(exBean);
        if (obj instanceof String) {
            return (String) obj;
        }
        return "";
    }

    @Override
    public void noticeDownloadModule() {
        ModuleProvider.getDownloadService().noticeDownloadModule();
    }

    @Override
    public void initPingbackManager() {
        // Initialises pingback with the player's global context, so that context must be set
        // before this is called.
        PingbackBootstrap.init(PlayerGlobalStatus.playerGlobalContext);
    }

    @Override
    public void sendPlayerSoVerifyFailedPingback(String msg, boolean isAsync) {
        // Sends a QoS pingback under plycomm with biztype 106. key1 carries the message as given
        // and key2 records the mode. Example: msg "x" with isAsync false gives {biztype=106,
        // key1=x, key2=sync}.
        Map<String, String> params = new HashMap<>();
        params.put("biztype", String.valueOf(106));
        params.put("key1", msg);
        params.put("key2", isAsync ? "async" : "sync");
        PingbackFactory.createQosPingback("plycomm", params, 0L).send();
    }

    @Override
    public void notifyCodecInfoRequestSuccess() {
        PlayerPreloadManager.getInstance().notifyCodecInfoRequestSuccess();
    }

    @Override
    public String getGrpId() {
        return PingbackPrefs.getGroupId();
    }

    @Override
    public String getLang4InteractShowReq() {
        return AreaModeHelper.getLang();
    }

    @Override
    public boolean isUserCloseNetLayer() {
        ICommunication module = org.velreren.video.module.icommunication.ModuleManager.getInstance().getMyMainModule();
        // If the MyMain module is missing, the user is treated as not having closed the layer.
        if (module == null) {
            return false;
        }
        MyMainExBean bean = new MyMainExBean(114);
        // Action 114 returns an Integer. Any non-zero value means the layer is closed; 0 or null
        // means it is not.
        Integer iRet = (Integer)module.getDataFromModule(bean);
        if (iRet != null && iRet.intValue() != 0) {
            return true;
        }
        return false;
    }

    @Override
    public void saveNetLayerShowSettings(boolean isShow, long timestamp) {
        ICommunication module = org.velreren.video.module.icommunication.ModuleManager.getInstance().getMyMainModule();
        // Without the MyMain module the setting is dropped and nothing is reported.
        if (module == null) {
            return;
        }
        MyMainExBean bean = new MyMainExBean(115);
        // Action 115 receives the show state and the caller's timestamp in a Bundle, under the
        // keys switch_state and timestamp.
        Bundle bundle = new Bundle();
        bundle.putBoolean("switch_state", isShow);
        bundle.putLong("timestamp", timestamp);
        bean.bundle = bundle;
        module.sendDataToModule(bean);
    }

    @Override
    public String getTkCloudSigKey() {
        return "YOUR_TK_CLOUD_SIG_KEY";
    }

    @Override
    public String getTkCloudAppId() {
        return "YOUR_TK_CLOUD_APP_ID";
    }
}

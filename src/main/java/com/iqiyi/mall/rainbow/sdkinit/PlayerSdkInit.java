/*
 * Starts the video player SDK, then the live room SDK, then the floating video components. The
 * player setup sets the global module context, runs SdkAdapterInitor.initAll, and passes a config
 * with fixed ids and codes to QYAppFacede. The live room SDK gets a fixed app key and version, the
 * device id as token, the app version name as extra, an AccountLoginHandler and a ShareHandler.
 */
package com.iqiyi.mall.rainbow.sdkinit;

import android.app.Application;
import android.content.Context;

import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.ui.live.AccountLoginHandler;
import com.iqiyi.mall.rainbow.ui.live.ShareHandler;
import com.iqiyi.mall.rainbow.ui.live.floatingvideo.FloatingVideoManager;
import com.iqiyi.mall.rainbow.ui.player.FloatingPlayer;
import com.velreren.zt.live.base.LiveParams;
import com.velreren.zt.live.base.auth.QLPayConfig;

import org.teldetix.video.adapter.sdk.SdkAdapterInitor;
import org.teldetix.video.facade.IQPlayerInitConfig;
import org.teldetix.video.facede.QYAppFacede;
import org.velreren.video.module.icommunication.ModuleManager;

public class PlayerSdkInit {
    public static void initApp(Application app) {
        // Runs first, before any SDK setup in this method.
        ModuleManager.getInstance().setGlobalContext(app, true);
        SdkAdapterInitor.initAll();
        IQPlayerInitConfig.Builder builder = new IQPlayerInitConfig.Builder();
        builder.setAppId(23);
        builder.setPlatformCode("02023851010000000000");
        builder.setAgentType(21);
        builder.setMode(3);
        builder.setCupidPlayerId("qc_105258_101158");
        builder.setEnabled(true);
        IQPlayerInitConfig cfg = builder.build();
        // The application is passed twice, once as the context argument and once as the
        // application argument.
        QYAppFacede.getInstance().initAppForQiyi(app, app, cfg);
        // 直播初始化
        String version = AppUtils.getVersionName(app);
        LiveParams.LiveParamsBuilder liveBuilder = new LiveParams.LiveParamsBuilder();
        liveBuilder.setAppKey("20001");
        liveBuilder.setVersion("2_1");
        // The token comes from DeviceUtil. Of the code shown here, PrivacyInit.initPrivacy is the
        // place that calls DeviceUtil.setDeviceId with the getQiyiId value.
        liveBuilder.setToken(DeviceUtil.getDeviceID());
        liveBuilder.setExtra(version);
        com.velreren.zt.live.room.LiveRoomSdk.init(app, liveBuilder.build(), new AccountLoginHandler() {
            @Override
            public void onConfig(Context appContext, QLPayConfig payConfig) {
            }
        }, null, new ShareHandler());
        // The floating video components start only after both SDKs have been initialized.
        FloatingVideoManager.initialize(app);
        FloatingPlayer.init(app);
    }
}

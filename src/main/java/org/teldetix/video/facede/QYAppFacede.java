package org.teldetix.video.facede;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.teldetix.video.facade.IQPlayerInitConfig;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.coreplayer.bigcore.BigCoreManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * Entry of the player SDK for the app: it is started once with the application and the app's
 * init config, and prepares the play core off the main thread: the kernel is loaded (or, when its
 * native libraries fail, the system core chosen), the app is told the core type, and the server is
 * asked for a kernel update, whose zips are downloaded and verified for a later start.
 */
public class QYAppFacede {
    private static final QYAppFacede INSTANCE = new QYAppFacede();

    private IQPlayerInitConfig initConfig;

    public static QYAppFacede getInstance() {
        return INSTANCE;
    }

    public void initAppForQiyi(Application application, Context context, IQPlayerInitConfig config) {
        this.initConfig = config;
        PlayerGlobalStatus.playerGlobalContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        final Context appContext = PlayerGlobalStatus.playerGlobalContext;
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                BigCoreManager.getInstance().prepareBigCore(appContext);
                DLController.getInstance().sendCoreChangeBroadcast(appContext);
                DLController.getInstance().checkAndUpdateLibs(new IPlayerRequestCallBack() {
                    @Override
                    public void onSuccess(int code, Object kernelConfig) {
                        PlayerLog.debug("PLAY_SDK_LOADLIB", "QYAppFacede", " kernel update offered");
                    }

                    @Override
                    public void onFail(int code, Object obj) {
                        PlayerLog.debug("PLAY_SDK_LOADLIB", "QYAppFacede", " no kernel update ", code);
                    }
                }, null, false);
            }
        }, "initPlayerCore");
    }

    public IQPlayerInitConfig getInitConfig() {
        return initConfig;
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(PlayerGlobalStatus.playerGlobalContext);
    }
}

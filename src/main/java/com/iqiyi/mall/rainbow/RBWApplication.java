/*
 * Application class that starts the app's SDKs in a fixed order, but only after the first launch
 * and only in the main process, and then loads cloud switches into AppConfig. It also registers
 * itself for activity lifecycle callbacks and keeps a count of created minus destroyed activities.
 * It sends one pingback when the welcome screen is created and another whenever that count drops
 * back to zero.
 */
package com.iqiyi.mall.rainbow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.config.AppConfig;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.view.recyclerview.RvResolver;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.beans.home.CloudSwitchRsp;
import com.iqiyi.mall.rainbow.analytics.PingbackBootstrap;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.logininit.LoginInit;
import com.iqiyi.mall.rainbow.pay.PayBootstrap;
import com.iqiyi.mall.rainbow.sdkinit.PlayerSdkInit;
import com.iqiyi.mall.rainbow.privacyinit.PrivacyInit;
import com.iqiyi.mall.rainbow.presenter.CloudControlPresenter;
import com.iqiyi.mall.rainbow.sdks.push.IQPush;
import com.iqiyi.mall.rainbow.ui.activity.WelcomeActivity;

import java.util.HashMap;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.core.ContextManager;

public class RBWApplication extends MallBaseApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Static map shared across the process; nothing in this class reads or writes it.
     */
    public static Map<String, String> bizParams = new HashMap<>();
    private int activityCount = 0;

    private static void fetchCloudSwitch() {
        CloudControlPresenter cloudControlPresenter = new CloudControlPresenter();
        // Each non-null section of the response sets one AppConfig input-box flag. A missing
        // section leaves that flag as it was, and a failed request changes nothing.
        cloudControlPresenter.getCloudSwitch(new BasePresenter.OnRequestDataListener<CloudSwitchRsp>() {
            @Override
            public void returnDataSuccess(CloudSwitchRsp cloudSwitchRsp) {
                if (cloudSwitchRsp.ARTICLE != null) {
                    AppConfig.getInstance().setArticleInputBoxEnable(cloudSwitchRsp.ARTICLE.isInputBoxEnable());
                }
                if (cloudSwitchRsp.VIDEO != null) {
                    AppConfig.getInstance().setVideoInputBoxEnable(cloudSwitchRsp.VIDEO.isInputBoxEnable());
                }
                if (cloudSwitchRsp.LIKE != null) {
                    AppConfig.getInstance().setLikeInputBoxEnable(cloudSwitchRsp.LIKE.isInputBoxEnable());
                }
                if (cloudSwitchRsp.COMMENT != null) {
                    AppConfig.getInstance().setCommentInputBoxEnable(cloudSwitchRsp.COMMENT.isInputBoxEnable());
                }
                if (cloudSwitchRsp.USER != null) {
                    AppConfig.getInstance().setUserInfoInputBoxEnable(cloudSwitchRsp.USER.isInputBoxEnable());
                }
            }

            @Override
            public void returnDataFailed(String code, String msg) {

            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registering here lets onActivityCreated and onActivityDestroyed track every activity in
        // this process.
        registerActivityLifecycleCallbacks(this);

        initSdks(getApplicationContext());
    }

    private static void initQyContext() {
        QyContext.initAppContext(AppUtils.applicationContext);
        ContextManager.getInstance().init(AppUtils.applicationContext);
    }

    public static void initSdks(Context context) {
        // The flag defaults to true when it was never stored. On a fresh install this returns at
        // once, and the SDKs start only when initSdks is called after KEY_FIRST_LAUNCH has been
        // saved as false.
        boolean firstLaunch = AppPrefs.getInstance().getBoolean("KEY_FIRST_LAUNCH", true);
        if (firstLaunch) {
            return;
        }
        // Any process other than com.iqiyi.rainbow skips the SDK start-up.
        if (!AppUtils.isMainProcess(context, "com.iqiyi.rainbow")) {
            return;
        }
        LogUtils.DebugTick();

        // Privacy setup runs first, ahead of login, push, player, pingback, context and pay setup;
        // the cloud switch request and crash capture start last.
        PrivacyInit.initPrivacy(AppUtils.applicationContext);

        com.simple.spiderman.SpiderMan.init(AppUtils.applicationContext);

        LoginInit.initPassport((Application) AppUtils.applicationContext);
        IQPush.startPush(AppUtils.applicationContext);
        PlayerSdkInit.initApp((Application) AppUtils.applicationContext);
        initRecyclerView();
        PingbackBootstrap.init(AppUtils.applicationContext);
        initQyContext();
        PayBootstrap.init((Application) AppUtils.applicationContext);

        //拉取云控开关
        fetchCloudSwitch();

        //启动xCrash
        initXCrash(AppUtils.applicationContext);
    }

    /**
     * Passes through to reportBizErrorEx with the fixed tag "fourtry".
     */
    public static void reportError(Map<String, String> param, String message) {
        reportBizErrorEx(param, "fourtry", message);
    }

    public static void initRecyclerView() {
        // Keeps its own process check because the method is public and can be called outside
        // initSdks.
        if (TextUtils.equals(AppUtils.getProcessName(), AppUtils.applicationContext.getPackageName())) {
            RvResolver.init(AppUtils.applicationContext);
        }

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Counting in onActivityCreated rather than onActivityStarted means activities held in the
        // back stack still count until they are destroyed.
        activityCount++;
        if (activity instanceof WelcomeActivity) {
            PingbackSender.sendPlatformPage();
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        activityCount--;
        // Zero means every created activity has been destroyed, e.g. two created and two
        // destroyed. The page-show pingback fires then, and again each time the count returns to
        // zero.
        if (activityCount == 0) {
            PingbackSender.sendPageShow();
        }
    }

}
